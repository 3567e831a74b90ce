/*
 * Adds one source table to an existing report instance, found by msgid, by applying a
 * report-manipulation delta XML. It answers with a ROOT block holding the table ID and the
 * instance's new message ID. processRequest reads seven parameters, generates a GUID when no table
 * ID is sent, and builds the delta with getCreateSourceTableDeltaXML. It then applies the delta
 * through the instance's report manipulator. The response's msgid comes from the instance that
 * applyChanges returns, not from the request, and a frFlag feature flag is added when its lookup
 * succeeds.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.GUID_Generator;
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
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

public class DICreateEMMASourceTable extends AbstractAppTask {

	private static final String TASK_DESC = "task to create new emma source table";

	private static final String PARAM_MESSAGE_ID = "msgid";
	private static final String PARAM_XDA_TYPE = "xt";
	private static final String PARAM_DICT = "dict";
	private static final String PARAM_TABLE_ID = "did";
	/**
	 * tbid is also the response key, but there it carries tableId, the created table's ID, not the
	 * incoming srcTableId.
	 */
	private static final String PARAM_SOURCE_TABLE_ID = "tbid";
	private static final String PARAM_DBROLE_ID = "dbrId";
	private static final String PARAM_CUBE_ID = "cubeId";
	/**
	 * Used only as a response property name; it is never registered as a request parameter.
	 */
	private static final String PARAM_FEATURE_FLAG_MDX_FINANCIAL_REPORTING = "frFlag";

	protected TaskParameterMetadata msgIdTaskParam;
	protected TaskParameterMetadata xdaTypeTaskParam;
	protected TaskParameterMetadata dictTaskParam;
	protected TaskParameterMetadata tblTaskParam;
	protected TaskParameterMetadata srcTableTaskParam;
	protected TaskParameterMetadata dbrTaskParam;
	protected TaskParameterMetadata cubeTaskParam;

	public DICreateEMMASourceTable(String taskDescription) {
		super(taskDescription);
		this.addSessionStateParam(false, null);
		// msgid, xt and dict are required, while did, tbid, dbrId and cubeId are optional.
		msgIdTaskParam = this.addParameterMetadata(PARAM_MESSAGE_ID, "msgid", true, null, "guid", null);
		xdaTypeTaskParam = this.addParameterMetadata(PARAM_XDA_TYPE, "xda type of source table", true, null,
				"string", null);
		dictTaskParam = this.addParameterMetadata(PARAM_DICT, "xda type of source table", true, null, "string", null);
		tblTaskParam = this.addParameterMetadata(PARAM_TABLE_ID, "table id", false, null, "guid", null);
		srcTableTaskParam = this.addParameterMetadata(PARAM_SOURCE_TABLE_ID, "source table id", false, null, "guid",
				null);
		dbrTaskParam = this.addParameterMetadata(PARAM_DBROLE_ID, "projects db role id", false, null, "guid", null);
		cubeTaskParam = this.addParameterMetadata(PARAM_CUBE_ID, "cube id", false, null, "guid", null);
	}

	public DICreateEMMASourceTable() {
		this(TASK_DESC);
	}

	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {

		RequestKeys requestKeys = context.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);
		WebIServerSession sessionState = context.getWebIServerSession("sessionState", null); // we
																							// will
																							// reuse
																							// the
																							// session
																							// state
		// get the parameter values
		String msgId = msgIdTaskParam.getValue(requestKeys);
		String xdaType = xdaTypeTaskParam.getValue(requestKeys);
		String dict = dictTaskParam.getValue(requestKeys);
		String tableId = tblTaskParam.getValue(requestKeys);
		String srcTableId = srcTableTaskParam.getValue(requestKeys);
		String dbr = dbrTaskParam.getValue(requestKeys);
		String cubeId = cubeTaskParam.getValue(requestKeys);

		// Filling in a random GUID means the delta always carries a did attribute and the response
		// always has a tbid.
		if (tableId == null) {
			tableId = this.getRandomGUID();
		}

		WebReportSource reportSource = sessionState.getFactory().getReportSource();
		WebReportInstance reportInstance = null;
		WebReportManipulation reportManipulator = null;
		String newMsgId = null;
		try {
			// getInstance looks up the existing instance by msgId. The flags below are set on its
			// manipulator, not on the report source.
			reportInstance = reportSource.getInstance(msgId);
			reportManipulator = reportInstance.getReportManipulator();

			reportManipulator.setExecutionFlags(17301504);

			reportManipulator.setResultFlags(1234833824);

			// applyChanges yields another report instance, and its message ID is the one the
			// caller receives.
			newMsgId = reportManipulator.applyChanges(
					getCreateSourceTableDeltaXML(tableId, srcTableId, xdaType, dict, dbr, cubeId)).getMessageID();
		} catch (WebObjectsException woe) {
			throw new TaskException(woe);
		} catch (WebReportValidationException wre) {
			throw new TaskException(wre);
		}

		// build the response block
		if (tableId != null) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("ROOT");
			rootBlock.setOrCreateProperty(PARAM_SOURCE_TABLE_ID, "String", tableId);
			rootBlock.setOrCreateProperty(PARAM_MESSAGE_ID, "String", newMsgId);
			try {
				// The lookup goes through the shared server session using this session's ID. If
				// either exception occurs, frFlag is simply left out and the response is still
				// sent.
				boolean mdxFinancialReportingFlag = DSSXMLClassFactory.getServerSessionInstance()
						.getObjectServer().IsFeatureEnabled(sessionState.getSessionID(),
								"MDX/FinancialReporting");
				rootBlock.setOrCreateProperty(PARAM_FEATURE_FLAG_MDX_FINANCIAL_REPORTING, "Boolean",
						mdxFinancialReportingFlag);
			} catch (MSTRWebAPIException e) {
				// do nothing
			} catch (WebObjectsException e) {
				// do nothing
			}

			context.setRootBlock(rootBlock, taskOutput.getPrimaryContent(true));
		}
	}

	/**
	 * Builds vss/vpr/report_manipulations/report_manipulation. That element holds method 115 and
	 * an stb element with did, an optional tbid, xt and dict, followed by an optional target_info.
	 * accept_sql_manipulation 1 follows report_manipulation inside report_manipulations.
	 */
	private String getCreateSourceTableDeltaXML(String tableID, String sourceTableId, String xdaType, String dict,
			String dbr, String cubeId) {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("vss");
		xmlBuilder.addChild("vpr");
		xmlBuilder.addChild("report_manipulations");
		xmlBuilder.addChild("report_manipulation");
		xmlBuilder.addValueTag("report_manipulation_method", 115); // create source table manipulation
		xmlBuilder.addChild("stb"); // add source table(s)
		// did is added whenever it is non-null, even when empty, whereas tbid needs a non-empty
		// value.
		if (tableID != null) {
			xmlBuilder.addAttribute("did", tableID);
		}
		if (StringUtils.isNotEmpty(sourceTableId)) {
			xmlBuilder.addAttribute("tbid", sourceTableId);
		}
		// xt and dict are required request parameters, so these attributes are always present.
		xmlBuilder.addAttribute("xt", xdaType);
		xmlBuilder.addAttribute("dict", dict);
		xmlBuilder.closeElement();

		// Add target info when both db role and cube are given
		if (StringUtils.isNotEmpty(dbr) && StringUtils.isNotEmpty(cubeId)) {
			xmlBuilder.addChild("target_info");
			xmlBuilder.addAttribute("dbrid", dbr);
			xmlBuilder.addAttribute("rid", cubeId);
			xmlBuilder.closeElement();
		}
		// Closes report_manipulation, so the following value tag becomes its sibling rather than
		// its child.
		xmlBuilder.closeElement();
		xmlBuilder.addValueTag("accept_sql_manipulation", 0x00000001);
		xmlBuilder.closeAll();
		return xmlBuilder.toString();
	}

	private String getRandomGUID() {
		return GUID_Generator.getGUID();
	}

}
