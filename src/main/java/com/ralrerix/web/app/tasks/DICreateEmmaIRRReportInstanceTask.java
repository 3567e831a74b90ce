/*
 * Creates a new instance of the report reportID and, when a delta XML is sent, executes the report
 * again through the low-level report server with that delta. In that case it also fetches the
 * resulting instance's definition with a braj command. Output is a hand-built JSON object:
 * {"msgid":...} alone, or {"msgid":...,"def":{...}} when a definition came back. Errors from both
 * API layers, WebObjectsException and MSTRWebAPIException, are rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DICreateEmmaIRRReportInstanceTask extends DIAbstractAppTask {

	private static final String TASK_DESC = "task to create Emma IRR report instance";

	public static final String PARAM_REPORT_ID = "reportID";
	public static final String PARAM_DELTA_XML = "delta";

	protected TaskParameterMetadata reportIDTaskParam;
	protected TaskParameterMetadata deltaXMLTaskParam;

	public DICreateEmmaIRRReportInstanceTask(String taskDescription) {
		super(taskDescription);
		this.addSessionStateParam(false, null);
		reportIDTaskParam = this.addParameterMetadata(PARAM_REPORT_ID, "report id", true, null, "guid", null);
		// The default is an empty string, so the isEmpty test below alone decides whether the
		// delta path runs.
		deltaXMLTaskParam = this.addParameterMetadata(PARAM_DELTA_XML, "delta XML", false, "", "xml", null);
	}

	public DICreateEmmaIRRReportInstanceTask() {
		this(TASK_DESC);
	}

	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);
		// get the parameter values
		String reportID = reportIDTaskParam.getValue(requestKeys);
		String deltaXML = deltaXMLTaskParam.getValue(requestKeys);
		String msgId = null;
		String emmaIRRDefinition = "";
		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null); // we
																													// will
																													// reuse
																													// the
																													// session
																													// state
		WebReportSource reportSource = sessionState.getFactory().getReportSource();
		reportSource.setExecutionFlags(151519232);
		// 131104 is the same result-flag value passed to Execute below.
		reportSource.setResultFlags(131104);
		try {
			WebReportInstance reportInstance = reportSource.getNewInstance(reportID);

			msgId = reportInstance.getMessageID();
			reportInstance.pollStatusOnly();
			if (!StringUtils.isEmpty(deltaXML)) {
				IDSSXMLReportServer reportServer = DSSXMLClassFactory.getServerSessionInstance().getReportServer();
				StringWrapper modelXML = new StringWrapper();
				IntWrapper modelXMLLength = new IntWrapper();
				// Execute runs reportID with the delta rather than reusing the instance made
				// above. The message ID it returns in modelXML replaces the first instance's
				// msgId.
				reportServer.Execute(sessionState.getSessionID(), reportID, 17301504, 131104,
						"", deltaXML, "", "", this.getRequestTimeout(), "", "", modelXML, modelXMLLength);
				// the execution returns the new message ID
				msgId = modelXML.getString();
				// Get definition of Emma IRR
				emmaIRRDefinition = getEmmaIRRDefinition(sessionState.getSessionID(), msgId);

			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

		if (msgId != null) {
			try {
				// The JSON is assembled by hand. The key names are quoted, and msgId is inserted
				// unescaped inside quotes.
				taskOutput.getPrimaryContent(true).append("{" + "\"msgid\"" + ":" + "\"" + msgId + "\"");
				// "def" is added only when the definition text is non-empty. The text is parsed
				// with JSONObject, so a reply that is not JSON fails here and becomes a
				// TaskException.
				if (!StringUtils.isEmpty(emmaIRRDefinition)) {
					taskOutput.getPrimaryContent(true).append(",");
					taskOutput.getPrimaryContent(true).append("\"def\"" + ":" + new JSONObject(emmaIRRDefinition));
				}
			} catch (Exception e) {
				throw new TaskException(e);
			}
			// Reached only when no exception was thrown above, and it closes the object opened
			// with "msgid".
			taskOutput.getPrimaryContent(true).append("}");
		}

	}

	/**
	 * Builds the nested command st/sst/st/cmd/braj with sid, mid, brf 132 and dppf 8, and sends it
	 * with the task's request timeout. The length and extra-output wrappers are discarded, and the
	 * command's reply string is returned as the definition.
	 */
	private String getEmmaIRRDefinition(String sessionID, String msgId) throws TaskException {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		xmlBuilder.addChild("braj");
		// Only the first 32 characters of the session ID are sent, so sessionID must be at least
		// 32 characters long or substring throws.
		xmlBuilder.addAttribute("sid", sessionID.substring(0, 32));
		xmlBuilder.addAttribute("mid", msgId);
		xmlBuilder.addAttribute("brf", 132);
		xmlBuilder.addAttribute("dppf", 8);

		// Close all open elements
		xmlBuilder.closeAll();
		String definitions = "";
		try {
			definitions = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlBuilder.toString(), sessionID,
					null, 0, this.getRequestTimeout(), new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

		return definitions;
	}

}
