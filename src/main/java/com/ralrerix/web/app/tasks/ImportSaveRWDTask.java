/*
 * Imports a dashboard file in one call: processRequest checks the request, takes the posted file,
 * resolves the target folder, hands the stream to the RW source and parses the returned XML with
 * ImportDashboardResultHandler into StringWrapper holders. Any error code in the result becomes a
 * 500 TaskInternalException with a customized message. Otherwise the dashboard's id and name go
 * into the WebObjectInfo root block. The folder lookup, error-message lookup, file retrieval and
 * handler are protected and are reused by the async subclass.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.ErrorInfoList;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.platform.PostedFile;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.StringWrapper;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * The purpose of this task is to import dashboard
 */
public class ImportSaveRWDTask extends AbstractAppTask {

	/**
	 * Calls super with an empty description, then registers the session, file-field and folder
	 * parameters, all optional.
	 */
	public ImportSaveRWDTask() {
		super("");

		addSessionStateParam(false, null);
		fileFieldParam = addParameterMetadata(PARAM_NAME_FILE_FIELD,
				"The name of the HTML input field with type=file.", false,
				null);
		folderIDParam = addParameterMetadata(
				PARAM_NAME_FOLDER_ID,
				"The folder id of the destination.", false, null);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Fields
	// //////////////////////////////////////////////////////////////////////
	/**
	 * The name of the editableHTMLField in TaskRequestContext that points to
	 * the dashboard file on server
	 */
	private TaskParameterMetadata fileFieldParam;

	private static final String PARAM_NAME_FILE_FIELD = "fileFieldName";

	/**
	 * Optional; when it is empty, getFolderID asks the server for a folder instead.
	 */
	protected TaskParameterMetadata folderIDParam;

	protected static final String PARAM_NAME_FOLDER_ID = "folderID";

	// ///////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////
	protected boolean supportsJSONP() {
		// Turns on the JSONP callback check in checkForRequiredParameters; returning false skips
		// it.
		return true;
	}

	@Override
    protected void checkForRequiredParameters( RequestKeys keys )
    	throws TaskRequestMalformedException
    {
		// For taskEnv jsonp or jsonp2, only the two exact callback strings are accepted; any other
		// jsonp value, including a missing one, fails with task error code 4096, and other taskEnv
		// values skip the check.
		if (supportsJSONP()) {
			String taskEnvValue = keys.getValue("taskEnv");
			if ("jsonp".equals(taskEnvValue) || "jsonp2".equals(taskEnvValue)) {
				if (!"parent.ralrerix.uploadCallback(@R@)"
						.equals(keys.getValue("jsonp"))
						&& !"parent.mstrApp.uploadMstrFileFn.callback(@R@)"
								.equals(keys.getValue("jsonp"))) {
					TaskRequestMalformedException exc = new TaskRequestMalformedException(
							"Invalid Request");
					exc.setTaskErrorCode(4096);
					throw exc;
				}
			}
		}

    	// Parent checks run only after the JSONP check passes.
    	super.checkForRequiredParameters(keys);
    }

	/**
	 * Returns the folderID parameter, or when it is empty or missing asks the object source for
	 * folder 20; e.g. folderID="" triggers the lookup.
	 */
	protected String getFolderID(RequestKeys keys, WebObjectsFactory factory) throws WebObjectsException{
		String folderID = folderIDParam.getValue(keys);
		if (StringUtils.isEmpty(folderID)) {
			folderID = factory.getObjectSource().getFolderID(20);
		}
		return folderID;
	}
	
	/**
	 * @see com.ralrerix.web.tasks.Task#processRequest(TaskRequestContext,
	 *      TaskOutput)
	 */
	@Override
	public void processRequest(TaskRequestContext taskContext,
			TaskOutput taskOutput) throws TaskException {

		// Checking first means an invalid callback fails before the upload is touched.
		RequestKeys keys = taskContext.getRequestKeys();
		checkForRequiredParameters(keys);
		PostedFile postedfile = retrieveUploadedFile(taskContext, keys);
		WebIServerSession sessionState = taskContext.getWebIServerSession(
				"sessionState", null);

		try {

			WebObjectsFactory factory = sessionState.getFactory();

			String folderID = getFolderID(keys, factory);

			// Sends the whole upload with its length and gets back an XML result string.
			String xmlResult = factory.getRWSource().importDashboard(
					postedfile.getInputStream(), postedfile.getLength(),
					folderID);

			StringWrapper dashboardID = new StringWrapper(null);
			StringWrapper dashboardName = new StringWrapper(null);
			StringWrapper errorCode = new StringWrapper(null);
			StringWrapper errorMessage = new StringWrapper(null);
			SAXSupport
					.getInstance()
					.parse(xmlResult,
							new ImportDashboardResultHandler(dashboardID, dashboardName, errorCode,
									errorMessage));

			// Any errc present fails the task, even without a message, before the root block is
			// created.
			if ((errorCode != null) && (errorCode.getString() != null)) {
				throw new TaskInternalException(
						500,
						getCustomizedErrorMessage(
								(AppTaskRequestContext) taskContext,
								errorMessage.getString(),
								Integer.parseInt(errorCode.getString())));
			}

			Block rootBlock = taskContext.getRootBlock("WebObjectInfo",
					taskOutput.getPrimaryContent(true));

			// did and n are set on existing properties of the WebObjectInfo block.
			rootBlock.getProperty("did").setValue(dashboardID.getString());
			rootBlock.getProperty("n").setValue(dashboardName.getString());
		} catch (WebObjectsException e) {
			// Server, I/O and XML failures each become a 500; only server errors get a customized
			// message.
			throw new TaskInternalException(
					500,
					getCustomizedErrorMessage((AppTaskRequestContext) taskContext, e.getMessage(),
							e.getErrorCode()));
		} catch (IOException e) {
			throw new TaskInternalException(500,
					e.getMessage());
		} catch (XMLSupportRuntimeException e) {
			throw new TaskInternalException(500,
					e.getMessage());
		} catch (SAXException e) {
			throw new TaskInternalException(500,
					e.getMessage());
		}
	}

	// Looks up a customized message for the error code, falling back to the
	// given message
	protected String getCustomizedErrorMessage(AppTaskRequestContext taskContext,
			String defaultErrorMessage, int errorCode) {
		// Looks up errorCode in the page manager's ErrorInfoList; a missing list, missing entry or
		// empty message falls back to defaultErrorMessage.
		AppContext appContext = taskContext.getAppContext();
		ErrorInfoList list = appContext.getPageManager().getErrorInfoList();
		ErrorInfo info = list != null ? list.getErrorInfo(errorCode) : null;
		String msg = info != null ? info.getMessage(appContext.getMessages()) : null;
		return StringUtils.isNotEmpty(msg) ? msg : defaultErrorMessage;
	}

	/**
	 * The upload is found by the name given in the fileFieldName parameter.
	 */
	protected PostedFile retrieveUploadedFile(TaskRequestContext taskContext, RequestKeys keys)
			throws TaskException {
		String key = fileFieldParam.getValue(keys);
		return retrieveUploadedFile(taskContext, key);
	}
	
	/**
	 * Collects doid attributes into caller-supplied holders; the no-arg constructor leaves them
	 * null for a subclass to set.
	 */
	protected class ImportDashboardResultHandler extends AbstractHandler {
		protected StringWrapper _dashboardID;
		protected StringWrapper _dashboardName;
		protected StringWrapper _errorCode;
		protected StringWrapper _errorMessage;
	
		public ImportDashboardResultHandler() {
		}
	
		public ImportDashboardResultHandler(StringWrapper dashboardID,
				StringWrapper dashboardName, StringWrapper errorCode,
				StringWrapper errorMessage) {
			_dashboardID = dashboardID;
			_dashboardName = dashboardName;
			_errorCode = errorCode;
			_errorMessage = errorMessage;
		}
	
		@Override
		protected void doStartElement(String namespaceURI, String localName,
				String qName, Attributes attributes) throws Exception {
			if ("doid".equals(localName)) {
				// id2 wins over oid when non-empty; e.g. id2="" and oid="X" gives X.
				_dashboardID.setString((StringUtils.isNotEmpty(attributes.getValue("id2"))?attributes.getValue("id2"):attributes.getValue("oid")));
				_dashboardName.setString(attributes.getValue("docn"));
				// errc and emsg drive the error check in processRequest.
				_errorCode.setString(attributes.getValue("errc"));
				_errorMessage.setString(attributes.getValue("emsg"));
			}
		}
	
		@Override
		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws Exception {
			// Nothing to do
		}
	}
}
