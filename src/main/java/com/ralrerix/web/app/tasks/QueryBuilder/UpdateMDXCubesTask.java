/*
 * Applies a table-level manipulation to an existing report instance, looked up by message ID, and
 * returns the ID of the resulting message. processRequest sets one execution flag on the
 * manipulator and builds the XML with UpdateCubesManipulation for the requested tbid. It applies
 * the XML with the timeout from getRequestTimeout(). Unlike the other two tasks here, it neither
 * polls status nor removes the original inbox message. The new message ID is written as an MSG_ID
 * block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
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

public class UpdateMDXCubesTask extends QBAbstractAppTask
{
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_TABLE_ID = "tbid";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata cubesTaskParam;
	protected TaskParameterMetadata tableIDTaskParam;
	protected TaskParameterMetadata dbroleIDTaskParam;

	public UpdateMDXCubesTask()
	{
		this("This task updates the MDX cube in the emma table");
	}

	protected UpdateMDXCubesTask(String description)
	{
		super(description);
		addSessionStateParam(false, null);
		// Both msgid and tbid are registered as required with no default.
		messageIDTaskParam = addParameterMetadata(
				PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
		tableIDTaskParam = addParameterMetadata(
                PARAM_TABLE_ID, "EMMA Table ID", true, null);
	}

	@Override
	public void processRequest(TaskRequestContext pTaskRequestContext, TaskOutput pTaskOutput) throws TaskException
	{
		RequestKeys keys = pTaskRequestContext.getRequestKeys();
		checkForRequiredParameters(keys);
		WebReportSource reportSource = pTaskRequestContext.getWebIServerSession("sessionState", null).getFactory().getReportSource();
		WebReportInstance reportInstance = null;
		String manipulationString = null;
		String messageID = null;
		String msgid = messageIDTaskParam.getValue(keys);
		String tbId = tableIDTaskParam.getValue(keys);

		try
		{
			reportInstance = reportSource.getInstance(msgid);
		}
		catch (WebObjectsException woe)
		{
			throw new TaskException(woe);
		}

		WebReportManipulation manipulator = null;
		try
		{
			manipulator = reportInstance.getReportManipulator();
			// The flag is set without any check of the table ID, because tbid is always required
			// by this task.
			manipulator.setExecutionFlags(524288);
		}
		catch (WebObjectsException woe)
		{
			throw new TaskException(woe);
		}

		manipulationString = UpdateCubesManipulation(tbId);
		if (reportInstance != null)
		{
			try
			{
				// This applyChanges overload also takes the request timeout. Only the message ID
				// of the result is kept.
				messageID = manipulator.applyChanges(manipulationString, getRequestTimeout()).getMessageID();
			}
			catch (WebObjectsException woe)
			{
				throw new TaskException(woe);
			}
			catch (WebReportValidationException woe)
			{
				throw new TaskException(woe);
			}
		}

		// The block is written only when a message ID came back.
		if (null != messageID)
		{
			Block block = BlockFactory.getInstance().newBlock();
			block.setName("MSG_ID");
			block.setOrCreateProperty("msgid", "String", messageID);
			pTaskRequestContext.setRootBlock(block, pTaskOutput.getPrimaryContent(true));
		}
	}

	/**
	 * Builds vss > vpr (empty vdx) > report_manipulations > report_manipulation. That element
	 * holds method value 118 and an idc element whose tbid attribute is the table ID, with one
	 * empty xcb child. For table "T7", the idc element carries tbid="T7". The
	 * accept_sql_manipulation and accept_partial_result flags, each "1", follow
	 * report_manipulation.
	 */
	protected String UpdateCubesManipulation(String tbId)
	throws TaskException
	{
		XMLBuilder xmlbld = new XMLBuilder();

		xmlbld.addChild("vss");
		xmlbld.addChild("vpr");
		xmlbld.addAttribute("vdx", "");
		xmlbld.addChild("report_manipulations");
		xmlbld.addChild("report_manipulation");

		xmlbld.addValueTag("report_manipulation_method", 118); //update MDX cubes
			xmlbld.addChild("idc");
				xmlbld.addAttribute("tbid", tbId);
				xmlbld.addChild("xcb");
				xmlbld.closeElement();
			xmlbld.closeElement();
	    // This closes report_manipulation, so the accept flags become its siblings inside
	    // report_manipulations.
	    xmlbld.closeElement();
	    xmlbld.addChild("accept_sql_manipulation");
	    xmlbld.addRawText("1");
	    xmlbld.closeElement();
	    xmlbld.addChild("accept_partial_result");
	    xmlbld.addRawText("1");
	    xmlbld.closeAll();

	    return xmlbld.toString();
	  }
}
