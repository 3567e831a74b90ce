/*
 * Applies one report manipulation with method value 105 to an existing report instance, optionally
 * naming a position index and a table ID. processRequest reads the required message ID and the two
 * optional values, fetches the instance and its manipulator, builds the XML in
 * CalculateGroupByTaskManipulation and applies it. It sets no execution or result flags and writes
 * nothing to the task output.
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

/**
 * Calculate the group by for a report instance
 * 
 */
public class CalculateGroupByTask extends AbstractAppTask {

	/**
	 * These names differ from the sibling tasks, which use msgid; only tbid matches them.
	 */
	public static final String PARAM_INDEX = "param_index";
	public static final String PARAM_MESSAGE_ID = "param_messageid";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	/**
	 * Element name used for the child that carries qindex and tbid.
	 */
	public static final String XML_INDEX = "qi";

	protected TaskParameterMetadata indexIDTaskParam;
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public CalculateGroupByTask() {
		this("This task manipulates a report instance");
	}

	protected CalculateGroupByTask(String description) {
		super(description);

		addSessionStateParam(false, null);

		this.messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null);
		// Both the position index and the table ID are optional; either or both may be absent.
		this.indexIDTaskParam = addParameterMetadata(PARAM_INDEX, "Position index", false, null);
		this.emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		final RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		WebIServerSession iServerSession = context.getWebIServerSession("sessionState", null);
		WebReportSource reportSource = iServerSession.getFactory().getReportSource();

		WebReportInstance reportInstance = null;
		String xmlDef = null;
		String msgID = null;
		String qIndex = null;
		String tableID = null;
		WebReportManipulation reportManipulator = null;

		qIndex = this.indexIDTaskParam.getValue(requestKeys);
		msgID = this.messageIDTaskParam.getValue(requestKeys);
		tableID = this.emmaTableIDTaskParam.getValue(requestKeys);

		// Get Report Instance
		try {
			reportInstance = reportSource.getInstance(msgID);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		try {
			reportManipulator = reportInstance.getReportManipulator();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		if (reportInstance != null) {
			xmlDef = CalculateGroupByTaskManipulation(reportInstance, qIndex, tableID);
		}

		/* apply change */
		try {
			// applyChanges is called without a timeout, and its returned instance is not read, so
			// no new message ID goes back to the caller.
			reportManipulator.applyChanges(xmlDef);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Builds a bare report_manipulation root, without the vss, vpr and report_manipulations
	 * wrappers the other tasks use, holding method 105 and an optional qi element. With qIndex 2
	 * and no table ID, qi carries only qindex="2"; with both values empty, qi is left out.
	 */
	protected String CalculateGroupByTaskManipulation(WebReportInstance reportInstance, String qIndex, String tableID)
			throws TaskException {
		XMLBuilder newManip = new XMLBuilder();

		newManip.addChild("report_manipulation");
		newManip.addChild("report_manipulation_method");
		newManip.addRawText("105");
		newManip.closeElement();

		// Group By
		if (!StringUtils.isEmpty(qIndex) || !StringUtils.isEmpty(tableID)) {
			newManip.addChild(XML_INDEX);
			if (!StringUtils.isEmpty(qIndex)) {
				newManip.addAttribute("qindex", qIndex);
			}
			if (!StringUtils.isEmpty(tableID)) {
				newManip.addAttribute("tbid", tableID);
			}
			newManip.closeElement();
		}

		// end of report manipulation
		newManip.closeAll();
		return newManip.toString();
	}
}
