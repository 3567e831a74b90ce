/*
 * Imports a dashboard file in two phases that share a message ID: a first request without a
 * messageID uploads the posted file and gets an ID from the server, and later requests send that
 * ID back, optionally with a new name and a resume flag. Every call then fetches the XML result
 * for the message and parses it with the inner handler into four StringWrapper holders. An empty
 * result or the unresolved-conflict code writes the messageID to the WebObjectInfo root block
 * instead of a dashboard. Otherwise the server's error is raised or the dashboard's id and name
 * are written. The parameter rules here run before the parent's JSONP callback check.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.rw.RWSource;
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
public class ImportAsyncSaveRWDTask extends ImportSaveRWDTask {

	/**
	 * The parameter fields below are registered by their initializers, which Java runs after
	 * super() returns, so they are added after the parent's session, file and folder parameters.
	 */
	public ImportAsyncSaveRWDTask() {
		super();
	}

	// ///////////////////////////////////////////////////////////////////////
	// Parameters
	// //////////////////////////////////////////////////////////////////////
	/**
	 * the unique id for a particular message sent, used when there is a name/privilege conflict
	 */
	private TaskParameterMetadata messageIDParam = addParameterMetadata(
			PARAM_NAME_MESSAGE_ID,
			"The message id of this execution",
			false, null);
	/**
	 * A compile-time constant, so the initializer above can use it even though it is declared
	 * later.
	 */
	private static final String PARAM_NAME_MESSAGE_ID = "messageID";

	/**
	 * In case of a conflict, the flag to indicate to resume execution.
	 */
	private TaskParameterMetadata resumeParam = addParameterMetadata(
			PARAM_NAME_RESUME,
			"Whether to resume the import after a name conflict",
			false, null);
	private static final String PARAM_NAME_RESUME = "resume";

	/**
	 * The name of the imported dashboard to override the default one.
	 */
	private TaskParameterMetadata dashboardNameParam = addParameterMetadata(
			PARAM_NAME_DASHBOARD_NAME,
			"The name of the imported dashboard.",
			false, null);
	private static final String PARAM_NAME_DASHBOARD_NAME = "dashboardName";

	/**
	 * Optional description sent along with the file when the import is first submitted; later
	 * calls that carry a messageID do not use it.
	 */
	private TaskParameterMetadata dashboardDescriptionParam = addParameterMetadata(
			PARAM_NAME_DASHBOARD_DESCRIPTION,
			"The description of the imported dashboard.",
			false, null);
	private static final String PARAM_NAME_DASHBOARD_DESCRIPTION= "dashboardDescription";
	
	/**
	 * The form id of the form that submit this request.
	 */
	private TaskParameterMetadata formIdParam = addParameterMetadata(
			PARAM_NAME_FORM_ID,
			"The id of the <form> that submit this request.",
			false, null);
	/**
	 * Echoed back, together with the folder ID, only in responses that return the messageID.
	 */
	private static final String PARAM_NAME_FORM_ID = "formId";

	// ///////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////
	
	@Override
	protected void checkForRequiredParameters(RequestKeys keys)
			throws TaskRequestMalformedException {
		
		// Without a messageID this is a first upload, so a resume flag is rejected.
		if (StringUtils.isEmpty(messageIDParam.getValue(keys))) {
			if (StringUtils.isNotEmpty(resumeParam.getValue(keys)))
				throw new TaskRequestMalformedException(
						"Invalid Request, Import task with resume flag should include the message ID");
		} else if (StringUtils.isNotEmpty(dashboardNameParam.getValue(keys))
				&& StringUtils.isEmpty(resumeParam.getValue(keys))) {
			// With a messageID, a dashboardName is accepted only alongside resume; a messageID
			// with neither passes.
			throw new TaskRequestMalformedException(
					"Invalid Request, Import task with message ID and Name should have resume flag");
		}
		// The parent's JSONP callback check runs only after these rules pass.
		super.checkForRequiredParameters(keys);
	}

	/**
	 * @see com.ralrerix.web.tasks.Task#processRequest(TaskRequestContext,
	 *      TaskOutput)
	 */
	@Override
	public void processRequest(TaskRequestContext taskContext,
			TaskOutput taskOutput) throws TaskException {

		WebIServerSession sessionState = taskContext.getWebIServerSession(
				"sessionState", null);
		//check for the required privilege
		try {
	        // The privilege is checked before any request data is read; a missing privilege throws
	        // with the localized text for its own code, and a failed check maps to 500 with a
	        // customized message.
	        if (!sessionState.checkUserPrivilege( 256 ) )
			{
	        	throw new TaskInternalException(-2147205002, ErrorMsgLib.getAndFormatString(sessionState.getLocale(), -2147205002));
			}
		} catch (WebObjectsException e1) {
			throw new TaskInternalException(500, getCustomizedErrorMessage(
					(AppTaskRequestContext) taskContext, e1.getMessage(),
					e1.getErrorCode()));
		}
		RequestKeys keys = taskContext.getRequestKeys();

		boolean resume = false;
		PostedFile postedfile = null;

		// These values are read before the check on the next line, which throws before any of them
		// is used if the combination is invalid.
		String messageID = messageIDParam.getValue(keys);
		String resumeValueString = resumeParam.getValue(keys);
		String dashboardNameString = dashboardNameParam.getValue(keys);
		String formIdString = formIdParam.getValue(keys);

		checkForRequiredParameters(keys);

		// All branches below write into this one WebObjectInfo block taken from the primary
		// content.
		Block rootBlock = taskContext.getRootBlock("WebObjectInfo",
				taskOutput.getPrimaryContent(true));

		WebObjectsFactory factory = sessionState.getFactory();
		RWSource rwSource = factory.getRWSource();
		
		// Only a call without a messageID needs the uploaded file; a call with one reads resume
		// instead, and Boolean.parseBoolean gives true only for "true" in any case, e.g. "yes"
		// gives false.
		if (StringUtils.isEmpty(messageID)) {
			postedfile = retrieveUploadedFile(taskContext, keys);
		} else if (resumeValueString != null) {
			resume = Boolean.parseBoolean(resumeValueString);
		}

		try {
			
			// Falls back to a server-provided folder when folderID is empty; the value is echoed
			// as fdid.
			String folderID = getFolderID(keys, factory);
			String dashboardDescription = dashboardDescriptionParam.getValue(keys);

			// Submits the file and replaces the empty messageID with the server's, so this same
			// call goes on to fetch the result.
			if (StringUtils.isEmpty(messageID)) {
				messageID = rwSource.getImportAsyncDashboardMessageID(
						postedfile.getInputStream(), postedfile.getLength(),
						folderID, dashboardNameString, dashboardDescription);				
			}
			
			// Passes the name and resume flag with the message; an empty string here leads to the
			// messageID being returned instead of a dashboard.
			String xmlResult = rwSource.getImportAsyncDashboardResult(
					messageID, dashboardNameString, resume);

			// Each holder stays null unless the handler meets a matching element and attribute.
			StringWrapper dashboardID = new StringWrapper(null);
			StringWrapper dashboardName = new StringWrapper(null);
			StringWrapper errorCode = new StringWrapper(null);
			StringWrapper errorMessage = new StringWrapper(null);
			if (StringUtils.isNotEmpty(xmlResult)) {
				SAXSupport
						.getInstance()
						.parse(xmlResult,
								new ImportAsyncDashboardResultHandler(dashboardID, dashboardName, errorCode,
										errorMessage));
			}

			// lError stays 0 when no code was parsed, so only a parsed code can mark a conflict or
			// an error.
			int lError = 0;
			if ((errorCode != null) && (errorCode.getString() != null)) {
				lError = Integer.parseInt(errorCode.getString());
			}
			// unresolved name conflict
			boolean conflict = (lError == -2147217373);
			
			// An empty result and a conflict both return the messageID; a conflict also sets
			// isConflict and the name taken from r_conflict.
			if ((StringUtils.isEmpty(xmlResult)) || conflict) {
				rootBlock.setOrCreateProperty("messageID", "String", messageID);
				if (conflict) {
					rootBlock.setOrCreateProperty("isConflict", "Boolean", true);
					// Unlike the setOrCreateProperty calls, this sets the existing property n.
					rootBlock.getProperty("n").setValue(dashboardName.getString());
				}
				if (StringUtils.isNotEmpty(formIdString)) {
					rootBlock.setOrCreateProperty("formId", "String", formIdString);
					rootBlock.setOrCreateProperty("fdid", "String", folderID);
				}
			} else {
				// A nonzero code with a message becomes a 500 with a customized message; a nonzero
				// code without a message falls through to the success output.
				if ((lError != 0) && (errorMessage != null)
						&& (errorMessage.getString() != null)) {
					throw new TaskInternalException(
							500,
							getCustomizedErrorMessage(
									(AppTaskRequestContext) taskContext,
									errorMessage.getString(),
									Integer.parseInt(errorCode.getString())));
				}
				// Success output: folder, dashboard id, name and the application path.
				rootBlock.setOrCreateProperty("fdid", "String", folderID);
				rootBlock.getProperty("did").setValue(dashboardID.getString());
				rootBlock.getProperty("n").setValue(dashboardName.getString());
				rootBlock.setOrCreateProperty("servletPath", "String",
						taskContext.getContainerServices().getApplicationPath());
			}
		} catch (WebObjectsException e) {
			// Server errors default to 500 with a customized message; the privilege-violation code
			// is rewritten to task code -52 with a fixed text.
			int errCode = 500;
			String errMsg = getCustomizedErrorMessage(
					(AppTaskRequestContext) taskContext, e.getMessage(),
					e.getErrorCode());

			// privilege violation
			if (e.getErrorCode() == -2147213784) {
				errCode = -52;
				errMsg = "Task failed as user does not have the required privilege";
			}
			throw new TaskInternalException(errCode, errMsg);
		} catch (IOException e) {
			// I/O failures and XML parse failures all become 500 with the raw exception message.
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

	/**
	 * Reuses the parent handler's four holder fields but matches different elements: im and
	 * r_conflict.
	 */
	private class ImportAsyncDashboardResultHandler 
	  extends ImportDashboardResultHandler {
		
		public ImportAsyncDashboardResultHandler(StringWrapper dashboardID,
				StringWrapper dashboardName, StringWrapper errorCode,
				StringWrapper errorMessage) {
			super();
			// The parent's no-arg constructor leaves the inherited fields null, so they are
			// assigned here.
			_dashboardID = dashboardID;
			_dashboardName = dashboardName;
			_errorCode = errorCode;
			_errorMessage = errorMessage;
		}
		
		@Override
		protected void doStartElement(String namespaceURI, String localName,
				String qName, Attributes attributes) throws Exception {
			// im fills the id from oid, the name from disp_n and the error code from len; a later
			// matching element overwrites earlier values.
			if ("im".equals(localName)) {
				_dashboardID.setString(attributes.getValue("oid"));
				_dashboardName.setString(attributes.getValue("disp_n"));
				_errorCode.setString(attributes.getValue("len"));
			} else if ("r_conflict".equals(localName)){
				_errorCode.setString(attributes.getValue("errc"));			
				_errorMessage.setString(attributes.getValue("emsg"));
				_dashboardName.setString(attributes.getValue("n"));
			}
		}
		
		/**
		 * All values come from start-tag attributes, so end tags need no handling.
		 */
		@Override
		protected void doEndElement(String namespaceURI, String localName,
				String qName) throws Exception {
			//Nothing to do
		}
	}
}
