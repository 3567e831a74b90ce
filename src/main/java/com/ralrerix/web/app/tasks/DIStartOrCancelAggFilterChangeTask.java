/*
 * Starts or cancels an aggregation and filter change on one table of an open report instance, then
 * swaps the old instance for the result. processRequest opens the instance from msgid and builds
 * the manipulation XML through getTaskManipulation. It applies that XML and polls the returned
 * instance. It removes the source from the inbox when the message ID changed, and returns the new
 * ID as an MSG_ID block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class DIStartOrCancelAggFilterChangeTask extends AbstractAppTask
{
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_TABLE_ID = "tbid";
	public static final String PARAM_CANCEL = "cancel";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata tableIDTaskParam;
	protected TaskParameterMetadata cancelTaskParam;

	public DIStartOrCancelAggFilterChangeTask()
	{
		this("This task sets the aggregation and filter on the Hadoop table");
	}

	protected DIStartOrCancelAggFilterChangeTask (String description)
	{
		super(description);

		addSessionStateParam(false, null);
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null, "guid", null);
		tableIDTaskParam = addParameterMetadata(PARAM_TABLE_ID, "Table ID", true, "", "guid", null);
		// This parameter is optional; any non-empty value, even false or 0, selects cancel,
		// because only emptiness is checked.
		cancelTaskParam = addParameterMetadata(PARAM_CANCEL, "Whether to cancel the aggregation and filter change", false, "", "string", null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput to) throws TaskException
	{
		// Required task input parameters
		RequestKeys rk = context.getRequestKeys();
		checkForRequiredParameters(rk);

		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null);
		WebObjectsFactory wof = sessionState.getFactory();
		WebReportSource rsrc = wof.getReportSource();

		String messageID = null;
		WebReportInstance reportCube = null;
		WebReportInstance instance = null;
		WebReportManipulation manip = null;

		String reportID = messageIDTaskParam.getValue(rk);
		String tableID = tableIDTaskParam.getValue(rk);
		String cancel = cancelTaskParam.getValue(rk);

		try
		{
			instance = rsrc.getInstance(reportID);
			manip = instance.getReportManipulator();
			manip.setExecutionFlags(524288);

			// Example: an absent cancel gives isCancel false, so method 170 with xt=256;
			// cancel=yes gives method 171 with no xt attribute.
			reportCube = manip.applyChanges(getTaskManipulation(tableID, !StringUtils.isEmpty(cancel)));
			// The following compareToIgnoreCase check keeps the task from removing the new
			// instance when applyChanges hands back the same ID.
			messageID = reportCube.getMessageID();

			// Poll the returned instance in order to enable us to remove the source one
			reportCube.pollStatusOnly();

			// Remove the source instance under the hood
			if(reportID.compareToIgnoreCase(messageID) != 0)
				wof.getInboxSource().removeInboxMessage(reportID);
		} catch (WebObjectsException e)
		{
			throw new TaskException(e);
		} catch (WebReportValidationException e)
		{
			throw new TaskException(e);
		}

		// A null message ID leaves the output empty.
		if (null != messageID)
		{
			//Output the xml document to TaskOutput
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("MSG_ID");
			rootBlock.setOrCreateProperty("msgid", "String", messageID);
			context.setRootBlock(rootBlock, to.getPrimaryContent(true));
		}
	}

	/**
	 * Builds a manipulation whose report_manipulation holds one stb element naming the table
	 * through did. After report_manipulation closes, accept_sql_manipulation and
	 * accept_partial_result, each with the text 1, follow under report_manipulations.
	 */
	protected String getTaskManipulation(String tableID, boolean isCancel) throws TaskException
	{
		XMLBuilder xb = new XMLBuilder();

		xb.addChild("vss");
		xb.addChild("vpr");
		xb.addAttribute("vdx", "");
		xb.addChild("report_manipulations");
		xb.addChild("report_manipulation");
		// 171 cancels the aggregation/filter change, 170 starts it
		xb.addValueTag("report_manipulation_method", isCancel ? 171 : 170);

		xb.addChild("stb");
		xb.addAttribute("did", tableID);
		if (!isCancel)
		{
			// xt is written only when starting; a cancel request carries just the table ID.
			xb.addAttribute("xt", 256);
		}
		xb.closeElement();

		// This close ends report_manipulation, so the acceptance flags that follow are not nested
		// inside it.
		xb.closeElement();

		xb.addChild("accept_sql_manipulation");
		xb.addRawText("1");
		xb.closeElement();

		xb.addChild("accept_partial_result");
		xb.addRawText("1");
		xb.closeAll();

		return xb.toString();
	}
}
