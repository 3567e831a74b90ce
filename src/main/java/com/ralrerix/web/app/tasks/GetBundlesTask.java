/*
 * Lists the files of a named JavaScript bundle. The bundle name is the bundles parameter with its
 * last three characters removed. Each file becomes a block with a path and a class name derived
 * from that path, in a files list under BaseBlock. An unknown bundle yields an empty list.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.utils.JavaScriptBundles;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This is the Task to get the file names in a bundle.
 */
public class GetBundlesTask extends AbstractAppTask {
		
		private static final String TASK_DESC = "This is the task for retrieving file names in bundles";
		
		/**
		 * Required parameter with no default; processRequest expects it to end in a
		 * three-character suffix.
		 */
		private TaskParameterMetadata bundles;	
		
		
		public GetBundlesTask(String description) {
			super(description);
			bundles = addParameterMetadata ("bundles",
					"The names of the bundles to load.",
					true, null);
			
		}

		/**
		 * Default Constructor
		 */
		public GetBundlesTask() {
			this(TASK_DESC);
		}
		
		/**
		 * Takes the text after the 14-character marker "mojo/js/source" up to the last ".js",
		 * turns slashes into dots and adds a prefix. For example, "x/mojo/js/source/a/B.js" gives
		 * "/a/B", then "mstrmojo.a.B". A path without the marker gives "".
		 */
		private String getClassFromName(String name) {
			String className = "";
			int start = name.indexOf("mojo/js/source");
			int end = name.lastIndexOf(".js");
			if (start >= 0) {
				className = "mstrmojo" + name.substring(start + 14, end).replace('/','.');
			}
			return className;
		}

		/**
		 * Method which gets executed at run-time.
		 */
		@Override
		public void processRequest(TaskRequestContext context, MarkupOutput output)
				throws TaskException {
			
			AppTaskRequestContext requestContext = (AppTaskRequestContext) context;		
			requestContext.getAppContext();
			RequestKeys request = requestContext.getRequestKeys();
			
			String list = bundles.getValue(request);
			
			// Drops the last three characters, so "core.js" looks up bundle "core". A value
			// shorter than three characters throws StringIndexOutOfBoundsException.
			String bundle = list.substring(0, list.length() - 3);
			
			JavaScriptBundles.JavaScriptBundle b = JavaScriptBundles.getInstance().get(bundle);
			
			
			// Get the root block
			Block rootBlock = requestContext.getRootBlock("BaseBlock", output);
			
			//Construct the response Block structure
			BlockProperty p = rootBlock.getOrCreateProperty("files", "List");
			BlockList files = BlockFactory.getInstance().newBlockList();
			// The list is attached before it is filled, so files is present even when the bundle
			// is unknown.
			p.setValue(files);
			
			
			if (b != null){
				int max = b.getFiles().size();
				for (int i = 0; i < max; i++) {
					JavaScriptBundles.JavaScriptFile f = b.getFiles().get(i);
					Block fileBlock;
					try {
						fileBlock = BlockFactory.getInstance().newBlock("BaseBlock");
						// cls and path are both built from the same path/filename string.
						fileBlock.getOrCreateProperty("cls", "String").setValue(getClassFromName(f.getPath() + "/" + f.getFilename()));
						fileBlock.getOrCreateProperty("path", "String").setValue(f.getPath() + "/" + f.getFilename());
						files.add(fileBlock);
					} catch (Exception e) {
						// A file whose block fails to build is printed and skipped, and the
						// remaining files are still listed.
						e.printStackTrace();
					}
				}
			}	
		}

	}
