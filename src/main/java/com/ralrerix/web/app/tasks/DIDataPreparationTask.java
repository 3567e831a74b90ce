/*
 * Sends a single stdp command for an existing report instance, given by msgid, listing every table
 * ID from the comma-separated tables parameter. The server's reply text is written to the task
 * output as is, with no parsing. Both parameters are required, and any API error ends the task as
 * a TaskException with nothing written.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * @AppLogic This task prepare the data for multiple tables in the EMMA cube
 * 
 */
public class DIDataPreparationTask extends DIAbstractAppTask {

	private static final String TASK_DESC = "This task prepares the data for multiple tables in the EMMA cube";

	public static final String PARAM_MSG_ID = "msgid";
	public static final String PARAM_TABLES = "tables";

	protected TaskParameterMetadata msgidTaskParam;
	protected TaskParameterMetadata tablesTaskParam;

	public DIDataPreparationTask(String taskDescription) {
		super(taskDescription);
		this.addSessionStateParam(false, null);
		msgidTaskParam = this.addParameterMetadata(PARAM_MSG_ID, "the messageid of the emma cube report instance",
				true, null, "guid", null);
		tablesTaskParam = this.addParameterMetadata(PARAM_TABLES, "the table ids in the emma cube report instance",
				true, null, "string", null);
	}

	public DIDataPreparationTask() {
		this(TASK_DESC);
	}

	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);

		// get the parameter values
		String msgId = msgidTaskParam.getValue(requestKeys);
		// Each comma-separated ID becomes one tb element in the command.
		String[] tableIDs = StringUtils.split(tablesTaskParam.getValue(requestKeys), ",");

		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null); // we
																													// will
																													// reuse
																													// the
																													// session
																													// state

		String clStrAll = "";

		try {

			// getSessionID can throw WebObjectsException, which is caught below together with the
			// command's MSTRWebAPIException.
			String sessionID = sessionState.getSessionID(false);

			String modelXML = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
					getDIDataPreparationTaskXML(msgId, sessionID, tableIDs),
					sessionID, null, 0, this.getRequestTimeout(), new IntWrapper(), new StringWrapper());

			// clStrAll starts empty, so the output is exactly the reply string.
			clStrAll += modelXML;

		} catch (MSTRWebAPIException mex) {
			throw new TaskException(mex);
		} catch (WebObjectsException woe) {
			throw new TaskException(woe);
		}

		taskOutput.getPrimaryContent(true).append(clStrAll);

	}

	/**
	 * Nests st/sst/st/cmd/stdp, where stdp carries sid, mid and os 0 and holds
	 * extendable_parameter/ts with one tb per table. Each tb has did and os 0. For example, tables
	 * "T1,T2" yields two tb elements, and closeAll ends every open element.
	 */
	private String getDIDataPreparationTaskXML(String msgID, String sessionID, String[] tableIDs) throws TaskException {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		xmlBuilder.addChild("stdp");
		// Takes the first 32 characters, so sessionID must be at least that long or substring
		// throws.
		xmlBuilder.addAttribute("sid", sessionID.substring(0, 32)); // SessionID
		xmlBuilder.addAttribute("mid", msgID); // message ID
		xmlBuilder.addAttribute("os", 0);
		xmlBuilder.addChild("extendable_parameter");
		xmlBuilder.addChild("ts");

		for (int i = 0; i < tableIDs.length; i++) {
			xmlBuilder.addChild("tb");
			xmlBuilder.addAttribute("did", tableIDs[i]);
			xmlBuilder.addAttribute("os", 0);
			xmlBuilder.closeElement();
		}

		xmlBuilder.closeAll();
		return xmlBuilder.toString();
	}

}
