package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * This Task uploads image file and saves under the file system.
 */
public class UploadImageTask extends AbstractBaseTask
{
	/**
	 * Names the request parameter that holds the form field name, not the image file name itself.
	 */
	private static final String PARAM_NAME_FILE_FIELD = "fileName"; //$NON-NLS-1$
	
	//Image file size should be less than 5M
	private static final long IMAGE_MAX_FILE_SIZE = 5L;
	
	//Number of bytes in a megabyte
	private static final long IMAGE_FILE_MEGABYTES = 1024L * 1024L;
	
	//Pre-defined image types
	private enum ImageType
	{
		/**
		 * Each value is the format's leading bytes as uppercase hex, matched against the start of
		 * the upload's hex dump.
		 */
		JEPG("FFD8FF"), //$NON-NLS-1$
		PNG("89504E47"), //$NON-NLS-1$
		GIF("47494638"); //$NON-NLS-1$
		
		private String value = ""; //$NON-NLS-1$
		
		private ImageType(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
	}
	
	/**
	 * List of HTTPRequest parameters used by the Task, in addition to the AppRequestParams.
	 */
	private TaskParameterMetadata fileParam;

	public UploadImageTask()
	{
		super("This task uploads image file to web server."); //$NON-NLS-1$
		
		// This Task must be sessionless
		this.addSessionStateParam(false, null);

		// Add information about this Task's parameters
		fileParam = this.addParameterMetadata(PARAM_NAME_FILE_FIELD, "The name of the HTTPRequest parameter containing file name.", /*isRequired=*/true, /*defaultValue=*/""); //$NON-NLS-1$
	}

	@Override
    public void processRequest(TaskRequestContext taskContext, MarkupOutput taskOutput) throws TaskException
	{
       // Check for required Task parameters
		RequestKeys taskRequestKeys = taskContext.getRequestKeys();
		checkForRequiredParameters(taskRequestKeys);

		String contentType = taskContext.getContentType();

		try
		{
			// An IServer session is required. The message is written to the output before the
			// exception is rethrown, so it appears in the response.
			if(taskContext.getWebIServerSession("sessionState", "sessionID") == null)
			{
				String message = "Please create a IServer Session first";
				taskOutput.append(message); //$NON-NLS-1$
				throw new TaskException(message);
			}
		}
		catch(TaskException e)
		{
			taskOutput.append(e.getMessage());
			throw new TaskException(e);
		}

		PostedFile postedFile = retrieveUploadedFile(taskContext, taskRequestKeys);
		
		// Size, name and content are validated before any folder is created or any file is
		// written.
		String fileName = isValidFile(postedFile);
		String resourcesFolder = taskContext.getContainerServices().getInitParameter (
                "resourcesFolderSavedImage");
		String clusterHttpURL = taskContext.getContainerServices().getInitParameter(
				"clusterHttpURL");

		// When clusterHttpURL is set, or the folder starts with two separators (a UNC path), the
		// configured value is used unchanged. It must then already end with a separator, because
		// saveFile appends the file name directly.
		String folderFullPath = resourcesFolder;
		
		// if resourcesFolder init parameter begin with two file separator, it means UNC Path is used to save image folder
		if (StringUtils.isEmpty(clusterHttpURL) && !folderFullPath.startsWith(File.separator+File.separator))
		{
			folderFullPath = FileLoader.getInstance().getRealPath(resourcesFolder);
			folderFullPath = folderFullPath.concat(File.separator);
		}
		File fileSavedFolder = new File(folderFullPath);
		if(!fileSavedFolder.exists())
			fileSavedFolder.mkdirs();
		
		//Uploading the file to server
		try
		{
			// The returned name is appended directly to clusterHttpURL or resourcesFolder to build
			// the image URL, so either value needs a trailing separator.
			fileName = saveFile(postedFile, folderFullPath);
		}
		catch(TaskException e)
		{
			taskOutput.append(e.getMessage());
			throw new TaskException(e);
		}

		// the full url of the saved image, should be visited from browser
		String fileUrlToModelService = (StringUtils.isNotEmpty(clusterHttpURL) ? clusterHttpURL : resourcesFolder) + fileName;
		
		// Render the response markup to the output stream
		if (contentType.equalsIgnoreCase("xml")) { //$NON-NLS-1$

			// For the XML presentation, create an XML document manually
			XMLBuilder builder = new XMLBuilder();
			builder.addChild("file").addText(fileUrlToModelService); //$NON-NLS-1$
			builder.closeAll();
			taskOutput.append(builder.getBuffer().toString());
		
		} else {
			//Otherwise render the result as a block
			Block block = BlockFactory.getInstance().newBlock();
			block.setOrCreateProperty("file", "String", fileUrlToModelService); //$NON-NLS-1$ //$NON-NLS-2$
			taskContext.setRootBlock(block, taskOutput);
		}
	}

	private String isValidFile (PostedFile file) throws TaskRequestMalformedException{
		long fileSize = file.getLength();
		//check file size
		if((fileSize)/IMAGE_FILE_MEGABYTES > IMAGE_MAX_FILE_SIZE)
			throw new TaskRequestMalformedException("The upload image file exceeds supported size "+ IMAGE_MAX_FILE_SIZE+"MB limit"); //$NON-NLS-1$ //$NON-NLS-2$
		
		//check input file name
		String fileName = file.getName();
		// Requires a 1–200 character base name from the allowed set, a single dot and a 1–4 letter
		// extension: photo_1.png passes, while a.b.png and names with spaces or path separators
		// fail.
		boolean exceptCharacters = Pattern.matches("[a-zA-Z0-9-_]{1,200}\\.[a-zA-Z]{1,4}", fileName); //$NON-NLS-1$
		if (!exceptCharacters)
			throw new TaskRequestMalformedException("The fileName input parameter contains an invalid character sequence"); //$NON-NLS-1$
		
		//check file extensions
		String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1); //$NON-NLS-1$
		boolean supportType = false;
		if (StringUtils.isEqual(fileExt, "png") //$NON-NLS-1$
			|| StringUtils.isEqual(fileExt, "jpeg") //$NON-NLS-1$
			|| StringUtils.isEqual(fileExt, "jpg") //$NON-NLS-1$
			|| StringUtils.isEqual(fileExt, "gif") ) //$NON-NLS-1$
			supportType = true;
		
		// Extension and content signature are checked separately, so any accepted extension
		// combined with any of the three signatures passes.
		if ( !supportType || !isTypeValid(file)) //$NON-NLS-1$
			throw new TaskRequestMalformedException("The upload file is not supported image type. We only support .png, .jpeg, .jpg and .gif files "); //$NON-NLS-1$
		
		return fileName;
	}

	private boolean isTypeValid(PostedFile file) throws TaskRequestMalformedException
	{
		// Only leading bytes are inspected. The buffer is 1024 bytes, so the hex string is always
		// 2048 characters, ending in "00" pairs when the file is shorter.
		String fileContent = getFileContent(file);
		
		if(fileContent == null || fileContent.length() == 0)
			return false;
			
		// Integer.toHexString yields lowercase digits, while the ImageType values are uppercase.
		fileContent = fileContent.toUpperCase();
		ImageType[] types = ImageType.values();
		boolean valid = false;
		for (ImageType type: types) {
			if (fileContent.startsWith(type.getValue()))
				valid = true;
		}
		return valid;
	}

	private String getFileContent(PostedFile file)
	throws TaskRequestMalformedException
	{
		byte[] b = new byte[1024*1];  
		InputStream fis = null;
	    
        try
        {
            fis = file.getInputStream();
            // One read call is made; the signatures span at most four bytes.
            fis.read(b, 0, 1024);
        } catch (IOException e)
        {
            throw new TaskRequestMalformedException(e.getMessage());
        }
        
        return bytesToHexString(b);
	}
	
	private String bytesToHexString(byte[] src) {   
	    StringBuilder stringBuilder = new StringBuilder();
	    if (src == null || src.length <= 0) {   
	        return null;   
	    }
	    for (int i = 0; i < src.length; i++) {   
	        // Masking maps the signed byte to 0–255; e.g. (byte) 0xFF is -1 and becomes 255,
	        // written "ff".
	        int v = src[i] & 0xFF;   
	        String hv = Integer.toHexString(v);   
	        // Pads single-digit values so every byte takes two characters (0x08 gives "08"),
	        // keeping signature offsets aligned.
	        if (hv.length() < 2) {   
	            stringBuilder.append(0);   
	        }   
	        stringBuilder.append(hv);   
	    }   
	    return stringBuilder.toString();   
	} 

	/**
	 * Retrieve the PostedFile matching the field name identified by the request
	 * parameter whose name is <code>PARAM_NAME_FILE_FIELD</code>.
	 * 
	 * @return the posted file
	 */
	protected PostedFile retrieveUploadedFile(TaskRequestContext taskContext, RequestKeys rkeys) throws TaskException
	{
		String fieldName = this.fileParam.getValue(rkeys);

		PostedFile postedFile = taskContext.getContainerServices().getPostedFile(fieldName);
		if (postedFile == null) {
			throw new TaskRequestMalformedException("There was no file uploaded for this Task invocation."); //$NON-NLS-1$
		} else
			return postedFile;
	}

	/**
	 * Save posted file under the specified saved folder
	 * 
	 * @param postedFile
	 * 
	 * @return file name
	 */
	protected String saveFile( PostedFile postedFile, String folderFullPath) throws TaskException
	{
	    int length;
		InputStream in = null;
		FileOutputStream out =null;
		
		try
		{
			in = postedFile.getInputStream();
			byte[] buf = new byte[1024];
			String fileName = postedFile.getName();
			// strip any directory part from the posted file name
			if (fileName.contains(File.separator))
				fileName = fileName.substring(fileName.lastIndexOf(File.separator)+1);
			// FileOutputStream truncates an existing file, so an upload with the same name
			// replaces the earlier image.
			File fileSaved = new File(folderFullPath.concat(fileName));
			out = new FileOutputStream(fileSaved);
			while ((length = in.read(buf)) > 0) 
			{
				out.write(buf, 0, length);
			}
			out.flush();

			return fileName;

		} catch (IOException e)
		{
			throw new TaskRequestMalformedException(e.getMessage());
		} 
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
					// do nothing here.
				}
			}
		}
		
	}
}
