/*
 * Applies a filter expression to an existing report instance and replaces that instance with the
 * filtered one. processRequest parses the exp text into filter XML, reduces the parser's
 * empty-predicate output to an empty exp, and wraps the result in f. SetFilterTaskManipulation
 * then embeds that XML in a manipulation document with method 39. After applyChanges, the new
 * instance is polled, and the old one is removed from the inbox when the IDs differ. The new
 * message ID is returned as an MSG_ID block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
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

public class DISetEmmaIRRFilterTask extends AbstractAppTask
{
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EXPRESSION = "exp";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata expressionTaskParam;

	public DISetEmmaIRRFilterTask()
	{
		this("This task sets the filter on the incremental refresh report instance");
	}

	protected DISetEmmaIRRFilterTask (String description)
	{
		super(description);

		addSessionStateParam(false, null);
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null, "guid", null);
		expressionTaskParam = addParameterMetadata(PARAM_EXPRESSION, "Filter Expression", true, "", "string", null);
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
		String expression = expressionTaskParam.getValue(rk);

		// This blank filter object is filled in by parser.parse() and read back through getXML.
		WebFilter expFilter = (WebFilter)wof.getObjectSource().getNewObject(1, 256);
		WebExpressionParser parser = new WebExpressionParser(wof, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED, expression, expFilter);
		try
		{
			// Any parse failure, checked or unchecked, is wrapped in TaskException before the
			// report instance is touched.
			parser.parse();
		} catch (Exception e)
		{
			throw new TaskException(e);
		}
		String xmlCommand = expFilter.getXML();

		// Replace the empty predicate expression with an empty <exp>
		xmlCommand = xmlCommand.replace("<exp dirty=\"1\"><nd et=\"14\" nt=\"4\" dmt=\"1\" ddt=\"-1\" disp_id=\"2\" is_indp_csi=\"0\"><op fnt=\"19\"/></nd></exp>", "<exp></exp>");
		// Wrapping in f gives the manipulation a single filter element, which
		// SetFilterTaskManipulation embeds verbatim.
		xmlCommand = "<f>"+xmlCommand+"</f>";
		try
		{
			instance = rsrc.getInstance(reportID);
			manip = instance.getReportManipulator();
			manip.setExecutionFlags(524288);

			reportCube = manip.applyChanges(SetFilterTaskManipulation(xmlCommand));
			// The later compareToIgnoreCase check keeps the task from removing the instance it
			// just produced when applyChanges returns the same message ID, in any letter case.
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
	 * Builds the manipulation document. filterXml goes inside report_manipulation, and once that
	 * element is closed, accept_sql_manipulation and accept_partial_result, each with the text 1,
	 * become its siblings under report_manipulations.
	 */
	protected String SetFilterTaskManipulation(String filterXml) throws TaskException
	{
		XMLBuilder xb = new XMLBuilder();

		xb.addChild("vss");
		xb.addChild("vpr");
		xb.addAttribute("vdx", "");
		xb.addChild("report_manipulations");
		xb.addChild("report_manipulation");
		xb.addValueTag("report_manipulation_method", 39);

		// filterXml is inserted as raw markup, so it must already be well-formed XML.
		xb.addRawXML(filterXml);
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
