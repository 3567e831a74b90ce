/*
 * Asks the document server for the manifest of the document instance given by the message ID,
 * optionally narrowed by a data set ID, using the caller's session ID. The manifest string is
 * appended unchanged to the primary content. Both the web API exception and the object exception
 * are wrapped as internal task errors.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.MSTRWebAPIException;

public class MojoGetDocumentManifestTask extends AbstractBaseTask {

	/**
	 * Request key names for the two parameters registered in the constructor.
	 */
	private static final String PARAM_NAME_MESSAGE_ID = "messageID";
	private static final String PARAM_NAME_DATASET_ID = "dsid";

	private TaskParameterMetadata messageId;
	private TaskParameterMetadata datasetId;

	public MojoGetDocumentManifestTask() {
		super("Mojo Get Document Manifest Task");

		addSessionStateParam(false, null);
		// The message ID is required; the data set ID on the next line is optional.
		messageId = addParameterMetadata(PARAM_NAME_MESSAGE_ID, "This is the message ID", true, null, "simplestring", null);
		datasetId = addParameterMetadata(PARAM_NAME_DATASET_ID, "This is the ID of the dataset that we want to get the manifest with it", false, null, "simplestring", null);

	}

	@Override
	public void processRequest(TaskRequestContext ctx, TaskOutput resp) throws TaskException {

		RequestKeys req = ctx.getRequestKeys();

		WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
		IDSSXMLDocumentServer srv = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();

		try {
			// Passes the data set value through unchanged, even when the request does not supply
			// it.
			String manifest = srv.getManifest(session.getSessionID(), messageId.getValue(req), datasetId.getValue(req), true);
			resp.getPrimaryContent(true).append(manifest);
		} catch (MSTRWebAPIException ex) {
			throw new TaskInternalException(ex);
		} catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}
	}
}
