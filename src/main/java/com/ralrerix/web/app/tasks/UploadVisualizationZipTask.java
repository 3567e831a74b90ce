package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This task retrieves the zip file that was posted to HTTPRequest parameter,
 * extracts its entries into the "plugins" folder of the web application and
 * reloads the customizations, visualizations and styles.
 */
public class UploadVisualizationZipTask extends AbstractAppTask
{
	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private static final String PARAM_NAME_FILE_FIELD = "fileFieldName"; //$NON-NLS-1$
	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private static final String PARAM_NAME_VALID_EXTENSIONS = "validExtensions"; //$NON-NLS-1$

	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private static final String PARAM_NAME_MAX_FILE_SIZE = "maxFileSize"; //$NON-NLS-1$

	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private TaskParameterMetadata fileFieldParam = this.addParameterMetadata(PARAM_NAME_FILE_FIELD, "The name of the HTML input field with type=file.", /*isRequired=*/true, /*defaultValue=*/null); //$NON-NLS-1$

	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private TaskParameterMetadata validExtParam = this.addParameterMetadata(PARAM_NAME_VALID_EXTENSIONS, "The comma separated list of valid file extensions that are allowed.", /*isRequired=*/false, /*defaultValue=*/null); //$NON-NLS-1$

	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the
	 * AppRequestParams.
	 */
	private TaskParameterMetadata maxFileSizeParam = this.addParameterMetadata(PARAM_NAME_MAX_FILE_SIZE, "The maximum file size that should be allowed for uploading/processing. If the uploaded file exceeds the size limit, an error is raised. A value of -1 indicates no maximum size limit.", /*isRequired=*/false, /*defaultValue=*/"-1"); //$NON-NLS-1$ //$NON-NLS-2$

	public UploadVisualizationZipTask()
	{
		super("This task returns the contents of the file uploaded from the HTML form."); //$NON-NLS-1$
	}

	/**
	 * Writes an inline style element and a line break ahead of every message this task renders.
	 */
	protected void renderTitle (MarkupOutput taskOutput) {
		Tag style = TagsFactory.getInstance().newTag("style"); //$NON-NLS-1$
		style.setAttribute("type", "text/css"); //$NON-NLS-1$ //$NON-NLS-2$
		style.addTextChild("body {font-family:Tahoma,Arial,Verdana,Helvetica,sans-serif;font-size:8pt;line-height:170%}"); //$NON-NLS-1$
		style.render(taskOutput);

		taskOutput.append("<BR>"); //$NON-NLS-1$
	}

	/**
	 * Malformed-request and I/O failures are rendered as red HTML messages rather than thrown.
	 */
	@Override
	public void processRequest(TaskRequestContext taskContext, TaskOutput taskOutput) throws TaskException
	{
		// Check for required Task parameters
		RequestKeys taskRequestKeys = taskContext.getRequestKeys();

		MarkupOutput taskOutputMarkup = taskOutput.getPrimaryContent(true); // get the primary content of the output

		// The style is written first so it precedes any error or success message.
		this.renderTitle(taskOutputMarkup); // render the title

		// Check for required Task parameters
		this.checkForRequiredParameters(taskRequestKeys);

		try{
			PostedFile zipFile = retrieveUploadedFile(taskContext,
					taskRequestKeys);
			// Size and extension are checked before anything is extracted.
			this.validateUploadedFile(taskRequestKeys, zipFile);
			String fileName = zipFile.getName();

			// Extract file content stream from posted file
			InputStream inStream = zipFile.getInputStream();

			ZipInputStream zipInStream = null;
			ZipEntry zipEntry;
			zipInStream = new ZipInputStream(inStream);
			
			// The trailing separator makes "plugins" join as a child, e.g. /app becomes
			// /app/plugins.
			String baseDir = taskContext.getContainerServices().getRealPath(""); //$NON-NLS-1$
			if (!baseDir.endsWith(File.separator))
			{
				baseDir = baseDir + File.separator;
			}
			// Canonical paths resolve "." and ".." segments; this is the root every extracted
			// entry is compared against.
			String pluginsDir = new File(baseDir + "plugins").getCanonicalPath(); //$NON-NLS-1$

			zipEntry = zipInStream.getNextEntry();
			// An empty archive, or a stream that is not a zip, gives no first entry. Descriptor
			// 14644 is rendered, and nothing is extracted or reloaded.
			if (zipEntry == null) {
				this.renderErrorMessages(taskOutputMarkup, getDescriptor(14644));
				return;
			}
			do
			{
				String entryName = zipEntry.getName();
				String fullPath = baseDir + "plugins" + File.separator + entryName; //$NON-NLS-1$

				File entryFile = new File(fullPath);

				// reject entries that would be extracted outside the plugins folder
				String entryPath = entryFile.getCanonicalPath();
				// The separator in the prefix keeps a sibling such as /app/plugins2/x from
				// matching /app/plugins. A rejected entry aborts the loop, which leaves earlier
				// entries on disk and skips the reloads.
				if (!entryPath.equals(pluginsDir) && !entryPath.startsWith(pluginsDir + File.separator)) {
					throw new IOException("Invalid zip entry: " + entryName); //$NON-NLS-1$
				}

				// Names ending in a slash or backslash are directory entries. All others are
				// written as files, replacing any existing file.
				if ((entryName.endsWith("/") == false) && (entryName.endsWith("\\") == false)) { //$NON-NLS-1$ //$NON-NLS-2$
					// Parents are created because an archive may list files without separate
					// directory entries.
					entryFile.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(fullPath);
					byte[] buf = new byte[1024 * 4]; // 4K for file copy buffer
					int len = 0;
					// read returns -1 at the end of the current entry, so each file receives only
					// its own bytes.
					while ((len = zipInStream.read(buf)) != -1)
					{
						out.write(buf, 0, len);
					}
					out.close();
				}
				else // if directory, create folder
				{
					entryFile.mkdirs();
				}
				zipInStream.closeEntry();
			}
			while ( (zipEntry = zipInStream.getNextEntry()) != null);

			zipInStream.close();
			inStream.close();

			// release the uploaded file. This will delete local temporary file if any
			if (zipFile != null) {
				try {
					// Release deletes any local temporary copy. A failure here is reported, but
					// reloading still proceeds.
					zipFile.release();
				} catch (IOException e) {
					this.renderErrorMessages(taskOutputMarkup, e.getMessage());
				}
			}
			
			// Reloading after extraction makes the new plugin files visible: customizations first,
			// then visualizations and styles.
			Customizations.getInstance().reload();
			
			// The cast requires taskContext to be an AppTaskRequestContext.
			AppContext appContext = ( (AppTaskRequestContext) taskContext).getAppContext();
            try
            {
                appContext.getPageManager()
                          .getVisualizations()
                          .reload();
                appContext.getStyleCatalog().reload();
            }
            catch (ConfigException cx)
            {
                // A reload failure is reported, yet the success message is still rendered below
                // it.
                cx.printStackTrace();
                this.renderErrorMessages(taskOutputMarkup, cx.getMessage());
            }
			renderSuccessfulMessage(taskOutputMarkup, fileName);
		}
		catch (TaskRequestMalformedException trme) {
			this.renderErrorMessages(taskOutputMarkup, trme.getMessage());
		}
		catch (IOException ioe) {
			this.renderErrorMessages(taskOutputMarkup, ioe.getMessage());
		}
	}

	/**
	 * The message replaces ### inside a red span.
	 */
	protected void renderErrorMessages(com.ralrerix.web.beans.MarkupOutput markupOutput, String message) {
		markupOutput.append(StringUtils.replaceString("<span style=\"color:#FF0000;\"> ### </span><br>", "###", message) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * The descriptor text must contain "##" where the file name goes.
	 */
	protected void renderSuccessfulMessage(com.ralrerix.web.beans.MarkupOutput markupOutput, String fileName) {
		markupOutput.append(StringUtils.replaceString(getDescriptor(14645), "##", fileName) + "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Retrieve the PostedFile matching the field name identified by the request
	 * parameter whose name is <code>PARAM_NAME_FILE_FIELD</code>.
	 * 
	 * @param rkeys
	 * @return the posted file
	 */
	protected PostedFile retrieveUploadedFile(TaskRequestContext taskContext,
			RequestKeys rkeys) throws TaskException
	{
		String fieldName = this.fileFieldParam.getValue(rkeys);

		PostedFile postedFile = taskContext.getContainerServices()
				.getPostedFile(fieldName);
		if (postedFile == null)
		{
			throw new TaskRequestMalformedException(
					"There was no file uploaded for this Task invocation."); //$NON-NLS-1$
		}
		else
		{
			return postedFile;
		}
	}

	/**
	 * Perform validation of the uploaded file to ensure its size and extension
	 * meet the requirements specified by the PARAM_NAME_MAX_FILE_SIZE and
	 * PARAM_NAME_VALID_EXTENSIONS request parameters.
	 * 
	 * @param uploadedFile
	 */
	protected void validateUploadedFile(RequestKeys rkeys,
			PostedFile uploadedFile) throws TaskException
	{
		// Size is checked first, so an oversized file is rejected whatever its extension.
		this.validateMaxSize(rkeys, uploadedFile);
		this.validateExtension(rkeys, uploadedFile);
	}

	/**
	 * Validate the extension of the uploaded file. See if it is among the list
	 * of extensions expected from the request parameter
	 * PARAM_NAME_VALID_EXTENSIONS. If it is not in the list of valid
	 * extensions, throw an error.
	 * 
	 * @param rkeys
	 * @param uploadedFile
	 * @throws TaskException
	 */
	protected void validateExtension(RequestKeys rkeys, PostedFile uploadedFile)
			throws TaskException
	{
		String filePath = uploadedFile.getName();

		String validExt = this.validExtParam.getValue(rkeys);
		// Without a validExtensions value, every extension is accepted.
		if (StringUtils.isEmpty(validExt)) {
			return;
		}

		// File does not have extension
		int indexOfDot = filePath.lastIndexOf("."); //$NON-NLS-1$
		String ext = ""; //$NON-NLS-1$
		// For report.zip, ext is "zip"; for a name without a dot, ext stays empty.
		if (indexOfDot != -1 && indexOfDot != filePath.length()) {
			ext = filePath.substring(indexOfDot + 1);
		}

		// A case-sensitive substring search in the raw list, e.g. "zip" is found in "zip,jar".
		if (validExt.indexOf(ext) == -1) {
			throw new TaskRequestMalformedException("File with extension '" //$NON-NLS-1$
					+ ext + "' is not allowed: " + filePath + ": must be one of: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ validExt);
		}
	}

	/**
	 * See if the uploaded file is larger than maxFileSize, which is specified
	 * by request parameter PARAM_NAME_MAX_FILE_SIZE. Throw an error if it is
	 * bigger than that. set to -1, there is no limit for the size of the
	 * uploaded file.
	 * 
	 * @param rkeys
	 * @param uploadedFile
	 * @throws TaskException
	 */
	protected void validateMaxSize(RequestKeys rkeys, PostedFile uploadedFile)
			throws TaskException
	{
		long maxFileSize;
		long passedMaxFileSize = uploadedFile.getLength();

		String s = this.maxFileSizeParam.getValue(rkeys);

		// An empty maxFileSize value means no size check.
		if (StringUtils.isEmpty(s))
		{
			return;
		}

		try
		{
			maxFileSize = this.maxFileSizeParam.getLongValue(rkeys);
		}
		catch (TaskRequestMalformedException tme)
		{
			// A value that cannot be parsed as a long is treated as -1, meaning no limit.
			maxFileSize = -1;
		}

		// A value of -1 in the request indicates no limit on the maxFileSize
		if (maxFileSize != -1 && passedMaxFileSize > maxFileSize)
		{
			// Only files strictly larger than the limit fail: with a limit of 1048576, a
			// 1048576-byte file passes and a 1048577-byte file fails.
			throw new TaskRequestMalformedException("The uploaded file (" //$NON-NLS-1$
					+ uploadedFile.getName() + ") is larger than " //$NON-NLS-1$
					+ maxFileSize + " bytes."); //$NON-NLS-1$
		}
	}
}
