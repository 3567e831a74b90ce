/*
 * Sends a single fixed manipulation, method code 113 with no arguments, to a report instance found
 * by message ID, then returns the resulting message ID in an MSG_ID block. Unlike the column and
 * table tasks, it always sets both manipulator flags and never removes the original inbox message.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class AutoClosePromptTask extends AbstractAppTask {

	public static final String PARAM_MESSAGE_ID = "msgid";

	protected TaskParameterMetadata messageIDTaskParam;

	public AutoClosePromptTask() {
		this("This task manipulates a report instance");
	}

	protected AutoClosePromptTask(String description) {
		super(description);

		addSessionStateParam(false, null);

		// The message ID is the only parameter besides the optional session state, and it is
		// required.
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null);


	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
	throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		WebReportSource reportSource = context.getWebIServerSession("sessionState", null).getFactory().getReportSource();

		WebReportInstance reportInstance = null;

		String messageID = null;

		String manipulation = null;

		String messageIDValue = messageIDTaskParam.getValue(requestKeys);
		WebReportManipulation manipulator;
		try {
			reportInstance = reportSource.getInstance(messageIDValue);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		try {
			manipulator = reportInstance.getReportManipulator();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		// Both flags are always set here, since this task has no table ID to switch on.
		manipulator.setExecutionFlags(65536);
		manipulator.setResultFlags(131072);

		if (reportInstance != null) {
			manipulation = AutoClosePromptTaskManipulation(reportInstance);
		}

		try {
			// The returned instance replaces the looked-up one, so the message ID read next
			// belongs to the manipulated report.
			reportInstance = manipulator.applyChanges(manipulation);

			messageID = reportInstance.getMessageID();

			reportInstance.pollStatusOnly();
		} catch (WebObjectsException e)	{
			throw new TaskException(e);

		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		if (messageID != null)	{
			// Create a new block to contain the resulting messageID
			Block resultBlock = BlockFactory.getInstance().newBlock();
			resultBlock.setName("MSG_ID");
			resultBlock.setOrCreateProperty("msgid", "String", messageID);
			context.setRootBlock(resultBlock, output.getPrimaryContent(true));
		}
	}

	/**
	 * The reportInstance argument is not read; the XML is the same on every call, with the method
	 * element followed by the two acceptance flags inside report_manipulations.
	 */
	protected String AutoClosePromptTaskManipulation(WebReportInstance reportInstance) throws TaskException {
		XMLBuilder xbManip = new XMLBuilder();
		xbManip.addChild("vss");
		xbManip.addChild("vpr");
		xbManip.addAttribute("vdx", "");
		xbManip.addChild("report_manipulations");
		xbManip.addChild("report_manipulation");
		xbManip.addChild("report_manipulation_method");
		xbManip.addRawText("113");
		xbManip.closeElement();
		// Closes report_manipulation directly after the method code, since this manipulation
		// carries no other child elements.
		xbManip.closeElement();
		xbManip.addChild("accept_sql_manipulation");
		xbManip.addRawText("1");
		xbManip.closeElement();
		xbManip.addChild("accept_partial_result");
		xbManip.addRawText("1");

		xbManip.closeAll();
		return xbManip.toString();
	}
}
