package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This task is called to retrieve the file names and last modified dates of
 * all files found, recursively, in the folders listed in the
 * needCacheFolderList parameter.
 * 
 * 
 * This returns a single primary block back with a property on that block named
 * needCacheFilesList. The value is a comma separated list of entries of the
 * form path|lastModifiedDate. The value can be blank meaning there are no
 * files in the folders.
 */
public class GetD3WidgetFilesListTask extends AbstractAppTask {
	private static final String CLASSNAME = "GetD3WidgetFilesListTask";

	/*
	 * Response data constants
	 */
	protected static final String NEED_CACHE_FILES_LIST = "needCacheFilesList";
	/*
	 * Parameter constants
	 */
	protected static final String PARAM_NEED_CACHE_FLODER_LIST = "needCacheFolderList";
	/*
	 * Parameter TaskParameterMetadata
	 */
	protected TaskParameterMetadata needCacheFolderListTaskParam;

	public GetD3WidgetFilesListTask() {
		super("Get the certain type of D3Widget files list in plugin folder");
		needCacheFolderListTaskParam = addParameterMetadata(
				PARAM_NEED_CACHE_FLODER_LIST,
				"List of folders need to be cached separated by comma", true,
				null);
	}

	/**
	 * 
	 * @EXCLUDE
	 */
	@Override
	public void processRequest(TaskRequestContext request, MarkupOutput output)
			throws TaskException {
		// Check for parameters
		this.checkForRequiredParameters(request.getRequestKeys());
		// Walk the requested folders and collect their files
		try {

			// The block is built and set only when the whole walk succeeds; on any exception the
			// failure is just logged and no root block is set.
			Block result = BlockFactory.getInstance().newBlock();
			String needCacheFolderList = needCacheFolderListTaskParam
					.getValue(request.getRequestKeys());
			StringTokenizer st = new StringTokenizer(needCacheFolderList, ",");
			String filesList = "";
			int i = 0;
			// A stack gives a depth-first walk, so the order of entries is not the order of the
			// requested folders.
			Stack<String> s = new Stack<String>();
			while (st.hasMoreTokens()) {
				s.push(st.nextToken());
			}
			String rootPath = FileLoader.getInstance().getRealPath("/");
			Path base = rootPath == null ? null
					: Paths.get(rootPath).toAbsolutePath().normalize();
			while (!s.empty()) {
				String uri = s.pop();
				String path = FileLoader.getInstance().getRealPath(uri);
				// Folders that resolve outside the web root, or have no real path, are skipped
				// without error.
				if (!isUnderBase(base, path)) {
					continue;
				}
				String currFiles[] = new File(path).list();
				// list() returns null for something that is not a readable directory; such entries
				// are skipped.
				if (currFiles == null) {
					continue;
				}
				for (String fileName : currFiles) {
					// Construct the complete absolute path
					File f = new File(path, fileName);
					if (f.isFile()) {
						// Add commas if there are more fields to return
						if (i++ > 0) {
							filesList += ",";
						}
						filesList += uri + "/" + fileName + "|";
						Date date = new Date(new File(path, fileName)
								.lastModified());
						filesList += date.toString();
					} else if (f.isDirectory()) {
						// Subfolders go back on the stack with their URI prefix, and each is
						// checked again against the root.
						s.push(uri + "/" + fileName);
					}
				}
			}
			result.setOrCreateProperty(NEED_CACHE_FILES_LIST, "String",
					filesList);

			// Add the result object the response
			request.setRootBlock(result, output);

		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "processRequest",
					"EXCEPTION", e);
		}

	}

	private static boolean isUnderBase(Path base, String path) {
		if (base == null || path == null) {
			return false;
		}
		// Normalizing first resolves ".." parts, so "/root/a/../../etc" does not count as under
		// "/root".
		return Paths.get(path).toAbsolutePath().normalize().startsWith(base);
	}

}
