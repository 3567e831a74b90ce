/*
 * Starts a refine step on one source table of an existing report instance. processRequest finds
 * the instance by its message ID in the session's report source and sets fixed execution and
 * result flags on its manipulator. It then applies a change document that
 * getEditSourceTableDeltaXML builds from the table ID, the refine flag and the optional delta XML.
 * The message ID of the instance returned by applyChanges is sent back as the msgid property of a
 * ROOT block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Starts the refine stage for a source table of a report instance.
 */
public class DIStartRefineStage extends DIAbstractAppTask {

	private static final String TASK_DESC = "task to start refine stage";
	private static final String PARAM_MESSAGE_ID = "msgid";
	private static final String PARAM_SOURCE_TABLE_ID = "did";
	private static final String PARAM_REFINE_FLAG = "flag";
	private static final String PARAM_REFINE_XML = "xml";

	/**
	 * Parameter handles set in the constructor, so processRequest and getEditSourceTableDeltaXML
	 * read their values from the same request keys.
	 */
	protected TaskParameterMetadata msgIdTaskParam;
	protected TaskParameterMetadata srcTblTaskParam;
	protected TaskParameterMetadata refineFlagTaskParam;
	protected TaskParameterMetadata refineXMLTaskParam;

	public DIStartRefineStage() {
		this(TASK_DESC);
	}

	public DIStartRefineStage(String s) {
		super(s);
		// Session state is optional (first argument false); msgid, did and flag are required,
		// while xml is optional and defaults to an empty string.
		addSessionStateParam(false, null);
		msgIdTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, PARAM_MESSAGE_ID, true, null, "guid", null);
		srcTblTaskParam = addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id", true, null, "guid", null);
		refineFlagTaskParam = addParameterMetadata(PARAM_REFINE_FLAG, "refine flag", true, null, "string", null);
		refineXMLTaskParam = addParameterMetadata(PARAM_REFINE_XML, "delta xml", false, "", "xml", null);
	}

	@Override
	public void processRequest(TaskRequestContext apptaskrequestcontext, TaskOutput taskoutput) throws TaskException {
		RequestKeys reqKeys = apptaskrequestcontext.getRequestKeys();
		// Required parameters are checked before the session or report source is touched.
		checkForRequiredParameters(reqKeys);
		WebIServerSession iserverSession = apptaskrequestcontext.getWebIServerSession("sessionState", null);
		String messageId = msgIdTaskParam.getValue(reqKeys);
		WebReportSource reportSrc = iserverSession.getFactory().getReportSource();
		try {
			WebReportInstance repInst = reportSrc.getInstance(messageId);
			WebReportManipulation manipulation = repInst.getReportManipulator();

			// Both flags are set on the manipulator before applyChanges, so they are in place when
			// the change document is applied.
			manipulation.setExecutionFlags(17301504);
			manipulation.setResultFlags(1234833824);
			String deltaXML = getEditSourceTableDeltaXML(reqKeys);
			// messageId is overwritten with the ID of the instance returned by applyChanges, which
			// is given the task's request timeout; the requested ID itself is not sent back.
			messageId = manipulation.applyChanges(deltaXML, getRequestTimeout()).getMessageID();
		} catch (WebObjectsException e) {
			// Object-layer failures become internal task errors, while a rejected change document
			// surfaces as a plain TaskException.
			throw new TaskInternalException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		// Only a non-null ID produces the ROOT block; an empty string still yields one.
		if (messageId != null) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("ROOT");
			rootBlock.setOrCreateProperty("msgid", "String", messageId);
			apptaskrequestcontext.setRootBlock(rootBlock, taskoutput.getPrimaryContent(true));
		}
	}

	/**
	 * Builds vss > vpr > report_manipulations > report_manipulation, holding the method tag and a
	 * rimp element whose tbid and fg attributes carry the did and flag values and whose body is
	 * the caller's delta XML added as raw XML.
	 */
	private String getEditSourceTableDeltaXML(RequestKeys reqKeys) {
		XMLBuilder xmlbuilder = new XMLBuilder();
		String did = srcTblTaskParam.getValue(reqKeys);
		String strDeltaXML = refineXMLTaskParam.getValue(reqKeys);
		String flag = refineFlagTaskParam.getValue(reqKeys);
		xmlbuilder.addChild("vss");
		xmlbuilder.addChild("vpr");
		xmlbuilder.addChild("report_manipulations");
		xmlbuilder.addChild("report_manipulation");
		// manipulation method 146: refine the source table
		xmlbuilder.addValueTag("report_manipulation_method", 146);
		xmlbuilder.addChild("rimp");
		xmlbuilder.addAttribute("tbid", did);
		xmlbuilder.addAttribute("fg", flag);
		xmlbuilder.addRawXML(strDeltaXML);
		// The first close ends rimp and the second ends report_manipulation, so
		// accept_sql_manipulation becomes a sibling under report_manipulations; closeAll then
		// closes what is still open.
		xmlbuilder.closeElement();
		xmlbuilder.closeElement();
		xmlbuilder.addValueTag("accept_sql_manipulation", 1);
		xmlbuilder.closeAll();
		return xmlbuilder.toString();
	}

}
