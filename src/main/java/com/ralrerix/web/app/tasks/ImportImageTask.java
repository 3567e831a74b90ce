package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWFieldGroupDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

/*
 * The purpose of this task is to import an image to I-server
 */
public class ImportImageTask extends AbstractAppTask {

	/**
	 * The name of the editableHTMLField in TaskRequestContext that points
	 * to the image on server
	 */
	private static final String PARAM_IMAGE_FIELD = "imageFieldName";

	/**
	 * The key of the section that the image is being imported to
	 */
	private static final String PARAM_SECTION_KEY = "sectionKey";

	/**
	 * The key of the field that the image is being imported to
	 */
	private static final String PARAM_FIELD_KEY = "fieldKey";

	/**
	 * The name of the field that the image is being imported to
	 */
	private static final String PARAM_FIELD_NAME = "fieldName";

	/**
	 * The name of the image
	 */
	private static final String PARAM_IMAGE_NAME = "imageName";

	/**
	 * The size of the image
	 */
	private static final String PARAM_IMAGE_SIZE = "imageSize";
	
	/**
	 * The total number of chunks
	 */
	private static final String PARAM_NUMBER_CHUNKS = "numberOfChunks";

	/**
	 * The binaryID
	 */
	private static final String PARAM_BINARY_ID = "binaryID";

	/**
	 * The size of a block in bytes
	 */
	private static final String PARAM_BLOCK_SIZE = "blockSize";
	
	/**
	 * The index of a block
	 */
	private static final String PARAM_BLOCK_INDEX = "blockIndex";

	/**
	 * A flag indicating whether we are editing the current image or putting in
	 * a new one.
	 */
	private static final String PARAM_IS_EDIT = "isEdit";

	// required parameters
	private TaskParameterMetadata imageFieldParam;

	private TaskParameterMetadata sectionKeyParam;

	private TaskParameterMetadata fieldKeyParam;

	private TaskParameterMetadata fieldNameParam;

	private TaskParameterMetadata imageNameParam;

	private TaskParameterMetadata imageSizeParam;	
	
	private TaskParameterMetadata numOfChunksParam;

	private TaskParameterMetadata binaryIDParam;

	private TaskParameterMetadata blockSizeParam;

	private TaskParameterMetadata blockIndexParam;

	private TaskParameterMetadata isEditParam;

	/**
	 * Constructor for ImportImageTask.
	 * 
	 * 
	 */
	public ImportImageTask() {
		super("This task uploads images to I-Server");
		addSessionStateParam(false, null);
		// The message ID is required; it names the document instance that receives the image.
		addMessageIDParam(true, null);
		imageFieldParam = addParameterMetadata(
				PARAM_IMAGE_FIELD, "The name of the HTTPRequest parameter containing image name", true,
				"ImageData", "string", null);
		sectionKeyParam = addParameterMetadata(
				PARAM_SECTION_KEY, "The key of the section we insert the image", true, null,
				"string", null);
		fieldKeyParam = addParameterMetadata(
				PARAM_FIELD_KEY, "The key of the field we insert the image", true, null, "string",
				null);
		fieldNameParam = addParameterMetadata(
				PARAM_FIELD_NAME, "The name of the field we insert the image", true, null, "string",
				null);
		imageNameParam = addParameterMetadata(
				PARAM_IMAGE_NAME, "The name of the image", false, null, "string", null);
		imageSizeParam = addParameterMetadata(
				PARAM_IMAGE_SIZE, "The size of the image", true, null, "int", null);
		numOfChunksParam = addParameterMetadata(
				PARAM_NUMBER_CHUNKS, "the number of chunks we are imported", false, null, "int", null);
		binaryIDParam = addParameterMetadata(
				PARAM_BINARY_ID, "The id of binary stream sending to I-Server", false, null, "guid",
				null);
		blockSizeParam = addParameterMetadata(
				PARAM_BLOCK_SIZE, "The size of the block", false, null, "int", null);
		blockIndexParam = addParameterMetadata(
				PARAM_BLOCK_INDEX, "The index of the block", false, null, "int", null);
		// Defaults to 0 when the request does not send isEdit.
		isEditParam = addParameterMetadata(PARAM_IS_EDIT,
				"Edit current node", false,	0, "int", null);
	}

	/**
	 * @see com.ralrerix.web.tasks.Task#processRequest(TaskRequestContext, TaskOutput)
	 */
	@Override
	public void processRequest(TaskRequestContext taskContext, TaskOutput taskOutput)
			throws TaskException {

		RequestKeys reqKeys = taskContext.getRequestKeys();
		WebIServerSession iserverSession = taskContext.getWebIServerSession(
				"sessionState", null);

		if (iserverSession == null) {
			throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
		}
		// Get parameters
		String messageId = msgIDParam.getValue(reqKeys);
		String sectionKey = sectionKeyParam.getValue(reqKeys);
		String fieldKey = fieldKeyParam.getValue(reqKeys);
		String fieldName = fieldNameParam.getValue(reqKeys);
		String imageName = imageNameParam.getValue(reqKeys);
		long imageSize = imageSizeParam.getLongValue(reqKeys);
		int isEdit = isEditParam.getIntValue(reqKeys);
		PostedFile postedFile = null;

		// Parameters are read before this check, so a missing required value can already fail
		// during parsing.
		checkForRequiredParameters(reqKeys);

		try {
			RWInstance rwInstance = iserverSession.getFactory().getRWSource()
					.getInstance(messageId);

			// Get section ID
			RWSectionDef section = (RWSectionDef) rwInstance.getDefinition().findUnit(sectionKey);
			if (section == null) {
				throw new IllegalArgumentException("Could not find section with key: " + sectionKey);
			}

			// Get field groupID
			RWFieldGroupDef fieldGroup = section.getFieldGroup();
			if (fieldGroup == null) {
				throw new IllegalArgumentException("We should create field group for section: "
						+ sectionKey);
			}

			String numOfChunks = numOfChunksParam.getValue(reqKeys);
			String sectionTreeType = section.getTreeType();
			String sectionID = fieldGroup.getKey();

			// A chunk count marks a chunked upload; without one the whole image comes in a single
			// posted file.
			if (StringUtils.isNotEmpty(numOfChunks)) {
				String binaryID = binaryIDParam.getValue(reqKeys);
				int totalChunkNumber = Integer.parseInt(numOfChunks);
				int currentChunkIndex = blockIndexParam.getIntValue(reqKeys);
				int chunkSize = blockSizeParam.getIntValue(reqKeys);

				//If image chunk index is zero, then we don't have to get the file
				//since this is the original data and no file is sent
				if (currentChunkIndex == 0) {
					// Chunk index 0 only registers the image and its total size; no file is read
					// for this call.
					rwInstance.importImageToDocument(sectionTreeType, sectionID, fieldKey, fieldName,
							imageName, 1, imageSize, "", "", isEdit, null);
				} else {
					postedFile = retrieveUploadedImage(taskContext, reqKeys);
					// Chunks after index 0 each carry one posted block, tied together by binaryID,
					// with the total chunk count and this chunk's index and size.
					rwInstance.importImageToDocument(binaryID, totalChunkNumber, currentChunkIndex,
							chunkSize, sectionTreeType, sectionID, fieldKey, fieldName, imageName,
							1, imageSize, "", "", isEdit, postedFile.getInputStream());

				}
			} else {
				postedFile = retrieveUploadedImage(taskContext, reqKeys);
				// Start import image to I-server
				// Check image exist
				String hash = DigestUtils.shaHex(input2Byte(postedFile.getInputStream()));
				String imageUploadedBinaryID = rwInstance.checkImageExist(hash);
				// A binary ID that is not all zeros means the server already holds this image, so
				// it is linked by ID with size -1 and no data is sent.
				if (!isAllZero(imageUploadedBinaryID)) {
					rwInstance.importImageToDocument(sectionTreeType, sectionID, fieldKey,
							fieldName, imageName, 1, -1, imageUploadedBinaryID, "", isEdit, null);
				} else {
					// The digest is sent with the data. This reads the posted file's stream a
					// second time after hashing.
					rwInstance.importImageToDocument(sectionTreeType, sectionID, fieldKey,
							fieldName, imageName, 1, imageSize, "", hash, isEdit, postedFile.getInputStream());
				}
			}
		} catch (IOException e1) {
			throw new TaskException(e1);
		} catch (WebObjectsException e2) {
			e2.printStackTrace();
			throw new TaskException(e2);
		} finally {
			// The posted file is released on every path, and a failure to release is ignored so it
			// cannot hide the task's own outcome.
			if (postedFile != null) {
				try {
					postedFile.release();
				} catch (IOException e2) {
					// Nothing to do
				}
			}
		}
	}

	private PostedFile retrieveUploadedImage(TaskRequestContext taskContext, RequestKeys reqKeys)
			throws TaskException {
		// Check whether there were image post.
		PostedFile postedFile = null;
		String key = imageFieldParam.getValue(reqKeys);
		postedFile = taskContext.getContainerServices().getPostedFile(key);

		if (postedFile == null) {
			throw new TaskRequestMalformedException(
					"There was no image uploaded for this Task invocation.");
		}
		return postedFile;
	}

	// copy input stream to byte array
	private byte[] input2Byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc = 0;
		// Stops at end of stream (-1); it would also stop on a read that returns 0 bytes.
		while ((rc = inStream.read(buff, 0, 1024)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}
	private boolean isAllZero(String binaryID){
		// Matches one or more '0' characters only. An empty string does not match, and a null ID
		// throws.
		Pattern patternAllZero = Pattern.compile("^[0]+$");
		 return patternAllZero.matcher(binaryID).matches();
	}
}
