/*
 * Adds several source tables, each paired with a refresh type, to an existing report instance
 * found by msgid, by applying one manipulation delta. It answers with the new message ID in a ROOT
 * block. tbids and crts are comma-separated lists matched by position, and processRequest rejects
 * them before any server call unless their counts agree. The delta from
 * getCreateSourceTablesDeltaXML is applied through the instance's report manipulator, and brid is
 * added to it only when given.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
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
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class DICreateEmmaIRRSourceTablesTask extends AbstractAppTask {

	private static final String TASK_DESC = "task to create Emma IRR source tables";

	public static final String PARAM_BASE_REPORT_ID = "brid";
	public static final String PARAM_TABLES = "tbids";
	public static final String PARAM_REFRESH_TYPES = "crts";
	public static final String PARAM_MESSAGE_ID = "msgid";

	protected TaskParameterMetadata baseReportIDTaskParam;
	protected TaskParameterMetadata msgIDTaskParam;
	protected TaskParameterMetadata tablesTaskParam;
	protected TaskParameterMetadata refreshTypesTaskParam;

	public DICreateEmmaIRRSourceTablesTask(String taskDescription) {
		super(taskDescription);
		this.addSessionStateParam(false, null);
		// msgid, tbids and crts are required; brid is optional.
		msgIDTaskParam = this.addParameterMetadata(PARAM_MESSAGE_ID, "report instance message id", true, null, "guid",
				null);
		baseReportIDTaskParam = this.addParameterMetadata(PARAM_BASE_REPORT_ID, "base report id", false, null, "guid",
				null);
		tablesTaskParam = this.addParameterMetadata(PARAM_TABLES, "table ids", true, null, "string", null);
		refreshTypesTaskParam = this.addParameterMetadata(PARAM_REFRESH_TYPES, "refresh types of the tables", true,
				null, "string", null);
	}

	public DICreateEmmaIRRSourceTablesTask() {
		this(TASK_DESC);
	}

	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {

		RequestKeys requestKeys = context.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);

		// get the parameter values
		String msgId = msgIDTaskParam.getValue(requestKeys);
		String baseReportId = baseReportIDTaskParam.getValue(requestKeys);
		// Each position pairs a table with a refresh type. For example, tbids "A,B" with crts
		// "1,2" gives A with 1 and B with 2.
		String[] tableIDs = StringUtils.split(tablesTaskParam.getValue(requestKeys), ",");
		String[] refreshTypes = StringUtils.split(refreshTypesTaskParam.getValue(requestKeys), ",");
		// Fails before the session is touched, for instance on "A,B" paired with "1". It also
		// keeps refreshTypes[i] in the loop below within bounds.
		if (tableIDs.length <= 0 || tableIDs.length != refreshTypes.length) {
			throw new TaskException("Invalid parameters");
		}

		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null); // we
																													// will
																													// reuse
																													// the
																													// session
																													// state
		WebReportSource reportSource = sessionState.getFactory().getReportSource();
		WebReportInstance reportInstance = null;
		WebReportManipulation reportManipulator = null;
		String newMsgId = null;
		try {
			reportInstance = reportSource.getInstance(msgId);
			reportManipulator = reportInstance.getReportManipulator();

			// These are the same flag values the single-table source-table task sets on its
			// manipulator.
			reportManipulator.setExecutionFlags(17301504);

			reportManipulator.setResultFlags(1234833824);

			newMsgId = reportManipulator
					.applyChanges(getCreateSourceTablesDeltaXML(baseReportId, tableIDs, refreshTypes)).getMessageID();
		} catch (WebObjectsException woe) {
			throw new TaskException(woe);
		} catch (WebReportValidationException wre) {
			throw new TaskException(wre);
		}

		// build the response block
		if (newMsgId != null) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("ROOT");
			rootBlock.setOrCreateProperty(PARAM_MESSAGE_ID, "String", newMsgId);
			context.setRootBlock(rootBlock, taskOutput.getPrimaryContent(true));
		}
	}

	/**
	 * Builds report_manipulation with method 0xA5 (165) and a ts element, optionally carrying
	 * brid, that holds one stb per table with tbid and crt. For tables A,B and types 1,2 that
	 * gives two stb elements, stb tbid=A crt=1 and stb tbid=B crt=2. accept_sql_manipulation 1
	 * follows inside report_manipulations.
	 */
	private String getCreateSourceTablesDeltaXML(String baseReportId, String[] tableIDs, String[] refreshTypes)
			throws TaskException {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("vss");
		xmlBuilder.addChild("vpr");
		xmlBuilder.addChild("report_manipulations");
		xmlBuilder.addChild("report_manipulation");
		xmlBuilder.addValueTag("report_manipulation_method", 0x000000A5); // create source tables manipulation
		xmlBuilder.addChild("ts"); // add source table(s)
		// Skipped when brid is null or empty.
		if (!StringUtils.isEmpty(baseReportId)) {
			xmlBuilder.addAttribute("brid", baseReportId);
		}
		for (int i = 0; i < tableIDs.length; i++) {
			xmlBuilder.addChild("stb");
			xmlBuilder.addAttribute("tbid", tableIDs[i]);
			xmlBuilder.addAttribute("crt", refreshTypes[i]);
			xmlBuilder.closeElement();
		}
		// The first close ends ts and the second ends report_manipulation, so
		// accept_sql_manipulation lands beside it.
		xmlBuilder.closeElement();
		xmlBuilder.closeElement();
		xmlBuilder.addValueTag("accept_sql_manipulation", 0x00000001);
		xmlBuilder.closeAll();

		return xmlBuilder.toString();
	}
}
