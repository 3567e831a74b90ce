/*
 * Moves a cube message into the History List by sending a raw XML command to the server session,
 * then optionally renames the message with a second command. processRequest reads the message ID
 * and name, calls sendToInboxCommand, and calls renameMessageCommand when a name is given. It then
 * converts the last XML reply into task output. Both commands start from the nested wrapper
 * elements that basicXMLBbuilder opens.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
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
 * <p>
 * This class send the cube to History list.
 * </p>
 */
public class DISendToInboxTask extends AbstractAppTask {
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata messageNameTaskParam;

	/**
	 * message id , pass in by request param
	 */
	private static final String PARAM_MESSAGE_ID = "msgid";
	/**
	 * message name, pass in by request param
	 */
	private static final String PARAM_MESSAGE_NAME = "name";

	/**
	 * Constructor
	 */
	public DISendToInboxTask() {
		this("This task sends the cube to History list.");
	}

	/**
	 * Constructor with task Description
	 * 
	 * @param taskDescription
	 *            The string describing this task
	 */
	protected DISendToInboxTask(String taskDescription) {
		super(taskDescription);
		addSessionStateParam(false, null);
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID,
				"message id", false, null, "guid", null);
		messageNameTaskParam = addParameterMetadata(PARAM_MESSAGE_NAME,
				"message name", false, "", "string", null);
	}

	/**
	 * Execute the task
	 */
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {

		// get the task parameters
		RequestKeys rkeys = context.getRequestKeys();
		checkForRequiredParameters(rkeys);

		// get the session state object
		WebIServerSession sessionState = context.getWebIServerSession(
				"sessionState", null);

		// get parameter value via parameter name
		String mid = messageIDTaskParam.getValue(rkeys);
		// The name defaults to an empty string, and in that case the rename step is skipped.
		String name = messageNameTaskParam.getValue(rkeys);

		String xmlResult = null;

		try {
			// step 1: send the message to the history list
			xmlResult = sendToInboxCommand(sessionState.getSessionID(false),
					mid);
			// step 2: set the message name
			if (!name.isEmpty()) {
				// When a rename happens, its reply replaces the send reply, so only the rename
				// result reaches the output.
				xmlResult = renameMessageCommand(sessionState.getSessionID(false), mid, name);
			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		if (xmlResult != null) {
			XMLJSONFactory.getInstance().getXMLJSONConverter()
					.populateTaskOutputFromXML(context, output, xmlResult);
		}
	}

	protected String sendToInboxCommand(String sid, String mid)
			throws TaskException {
		XMLBuilder builder = basicXMLBbuilder();
		builder.addChild("sti");
		// Only the first 32 characters of the session ID go into the sid attribute, so the ID must
		// be at least that long; the full ID is still passed to sendXMLCommand.
		builder.addAttribute("sid", sid.substring(0, 32));
		builder.addAttribute("mid", mid);
		builder.addAttribute("fg", 3);
		builder.addAttribute("stid", -1);
		// closeAll closes the command element and every wrapper element opened by
		// basicXMLBbuilder.
		builder.closeAll();
		try {
			return DSSXMLClassFactory
					.getServerSessionInstance()
					.sendXMLCommand(builder.toString(), sid, null, 0, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

	}
	
	protected String renameMessageCommand(String sid, String mid, String name)
			throws TaskException {
		XMLBuilder builder = basicXMLBbuilder();
		builder.addChild("updmn");
		builder.addAttribute("sid", sid.substring(0, 32));
		// The message ID and the new display name go in an fe element nested inside if, under
		// updmn.
		builder.addChild("if");
		builder.addChild("fe");
		builder.addAttribute("mid", mid);
		builder.addAttribute("disp_n", name);
		builder.closeAll();

		try {
			return DSSXMLClassFactory
					.getServerSessionInstance()
					.sendXMLCommand(builder.toString(), sid, null, 0, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}

	}

	/**
	 * Opens st, sst, st and cmd as nested elements and leaves cmd open, so each caller adds its
	 * command element inside cmd before closing everything.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder builder = new XMLBuilder();

		builder.addChild("st");
		builder.addChild("sst");
		builder.addChild("st");
		builder.addChild("cmd");
		return builder;
	}
}
