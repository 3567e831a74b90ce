/*
 * Sends one join-generation manipulation to the report instance named by msgid. processRequest
 * fetches the instance and its manipulator, sets the execution flags according to whether a tbid
 * is present, and builds the XML in GenerateJoinsTaskManipulation from qindex, tindex, jflag and
 * tbid. It then applies the XML and polls the status of the instance it fetched at the start.
 * Nothing is written to the task output.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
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
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;

public class GenerateJoinsTask extends AbstractAppTask {

	/**
	 * Parameter names; the constructor repeats the same literals, so the two have to change
	 * together. XML_INDEX matches the qi element name written in GenerateJoinsTaskManipulation.
	 */
	public static final String PARAM_INDEX = "qindex";
	public static final String PARAM_TABLE_INDEX = "tindex";
	public static final String PARAM_JOIN_FLAGS = "jflag";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	public static final String XML_INDEX = "qi";

	protected TaskParameterMetadata indexIDTaskParam;
	protected TaskParameterMetadata defTaskParam;
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata joinFlagsTaskParam;
	protected TaskParameterMetadata tableIndexTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public GenerateJoinsTask() {
		this("This task manipulates a report instance");
	}

	protected GenerateJoinsTask(String description) {
		super(description);
		addSessionStateParam(false, null);

		// Only msgid is registered as required; the other four have a registered default of null
		// and may be absent from the request.
		this.messageIDTaskParam = addParameterMetadata("msgid", "Report Instance message ID", true, null);
		this.joinFlagsTaskParam = addParameterMetadata("jflag", "Join flags ", false, null);
		this.tableIndexTaskParam = addParameterMetadata("tindex", "Table index", false, null);
		this.indexIDTaskParam = addParameterMetadata("qindex", "Position index", false, null);
		this.emmaTableIDTaskParam = addParameterMetadata("tbid", "EMMA Table ID", false, null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();

		checkForRequiredParameters(requestKeys);

		WebIServerSession session = context
				.getWebIServerSession("sessionState", null);
		WebReportSource reportSource = session.getFactory().getReportSource();

		WebReportInstance reportInstance = null;
		WebReportManipulation manipulator = null;
		String indexID = this.indexIDTaskParam.getValue(requestKeys);
		String messageID = this.messageIDTaskParam.getValue(requestKeys);
		String tableIndex = this.tableIndexTaskParam.getValue(requestKeys);
		String joinFlags = this.joinFlagsTaskParam.getValue(requestKeys);
		String emmaTableID = this.emmaTableIDTaskParam.getValue(requestKeys);
		String strXML = null;
		try {
			reportInstance = reportSource.getInstance(messageID);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		try {
			manipulator = reportInstance.getReportManipulator();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		// Without a tbid the change is resolved with grid results; with one the no-action flag is
		// set and the result flags are left unchanged.
		if (StringUtils.isEmpty(emmaTableID)) {
			manipulator.setExecutionFlags(EnumDSSXMLExecutionFlags.DssXmlExecutionResolve);
			manipulator.setResultFlags(EnumDSSXMLResultFlags.DssXmlResultGrid);
		} else {
			manipulator.setExecutionFlags(EnumDSSXMLExecutionFlags.DssXmlExecutionNoAction);
		}

		if (reportInstance != null) {
			strXML = GenerateJoinsTaskManipulation(reportInstance, indexID, tableIndex, joinFlags, emmaTableID);
		}

		try {
			// applyChanges runs the manipulation under the flags set above, then pollStatusOnly
			// polls the instance fetched earlier; both API exception types are rethrown as
			// TaskException.
			manipulator.applyChanges(strXML);

			reportInstance.pollStatusOnly();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Builds a standalone report_manipulation element with method code 101, a qi element only when
	 * qindex or tbid is non-empty, and a joi element with tindex and ajf. For example, qindex 3,
	 * no tbid, tindex 1 and jflag 2 yield a qi element with qindex 3 and a joi element with tindex
	 * 1 and ajf 2.
	 */
	protected String GenerateJoinsTaskManipulation(WebReportInstance reportInstance, String columnIndex,
			String tableIndex, String joinFlags, String emmaTableID) throws TaskException {
		XMLBuilder xmlInstruct = new XMLBuilder();
		xmlInstruct.addChild("report_manipulation");

		xmlInstruct.addChild("report_manipulation_method");
		xmlInstruct.addRawText("101");
		xmlInstruct.closeElement();

		if ((!StringUtils.isEmpty(columnIndex)) || (!StringUtils.isEmpty(emmaTableID))) {
			xmlInstruct.addChild("qi");

			if (!StringUtils.isEmpty(columnIndex)) {
				xmlInstruct.addAttribute("qindex", columnIndex);
			}

			if (!StringUtils.isEmpty(emmaTableID)) {
				xmlInstruct.addAttribute("tbid", emmaTableID);
			}
			xmlInstruct.closeElement();
		}
		xmlInstruct.addChild("joi");
		xmlInstruct.addAttribute("tindex", tableIndex);
		xmlInstruct.addAttribute("ajf", joinFlags);

		xmlInstruct.closeElement();

		xmlInstruct.closeAll();
		return xmlInstruct.toString();
	}
}
