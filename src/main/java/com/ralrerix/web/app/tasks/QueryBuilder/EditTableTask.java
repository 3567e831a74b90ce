/*
 * Reads a JSON array of table definitions, turns each one into a report-manipulation instruction
 * inside a single XML request, and applies that request to the report instance named by the
 * message ID. processRequest parses the array, opens the instance and its manipulator, and picks
 * execution flags. It then calls AddManipulationHeader, EditTableManipulation once per table and
 * AddManipulationFooter in that order, because the header opens the wrapping elements that the
 * footer closes. After the changes are applied, the old inbox message is removed when the server
 * returns a different message ID, and the resulting ID is written to the output as a block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import com.ralrerix.webapi.EnumDSSXMLExecutionFlags;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;

public class EditTableTask extends AbstractAppTask {

	/**
	 * Request parameter names; the constructor registers the same literal strings, so a rename has
	 * to be made in both places.
	 */
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_ARRAY = "tables";
	public static final String PARAM_EMMA_TABLEID = "tbid";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata tableArrayTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public EditTableTask() {
		this("This task manipulates a report instance");
	}

	protected EditTableTask(String description) {
		super(description);
		addSessionStateParam(false, null);

		// msgid and tables are registered as required and tbid as optional; tbid later selects the
		// execution flags and is copied into every qi element.
		this.messageIDTaskParam = addParameterMetadata("msgid", "Report Instance message ID", true, null);
		this.tableArrayTaskParam = addParameterMetadata("tables", "Array of table definitions", true, null);
		this.emmaTableIDTaskParam = addParameterMetadata("tbid", "EMMA Table ID", false, null);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();

		checkForRequiredParameters(requestKeys);

		WebIServerSession session = context
				.getWebIServerSession("sessionState", null);
		WebObjectsFactory factory = session.getFactory();
		WebReportSource reportSource = factory.getReportSource();

		WebReportInstance reportInstance = null;
		WebReportManipulation manipulator = null;

		String messageID = this.messageIDTaskParam.getValue(requestKeys);
		String emmaTableID = this.emmaTableIDTaskParam.getValue(requestKeys);

		JSONArray tables = null;
		String strTables = null;
		// A parse failure is rethrown as TaskException, so a malformed array stops the task before
		// any report instance is fetched.
		strTables = this.tableArrayTaskParam.getValue(requestKeys);
		try {
			tables = new JSONArray(strTables);
			strTables = null;
		} catch (JSONException e) {
			throw new TaskException(e);
		}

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

		// Without a tbid the manipulation resolves and asks for grid results; with one only the
		// no-action execution flag is set and the result flags are left unchanged.
		if (StringUtils.isEmpty(emmaTableID)) {
			manipulator.setExecutionFlags(EnumDSSXMLExecutionFlags.DssXmlExecutionResolve);
			manipulator.setResultFlags(EnumDSSXMLResultFlags.DssXmlResultGrid);
		} else
			manipulator.setExecutionFlags(EnumDSSXMLExecutionFlags.DssXmlExecutionNoAction);

		XMLBuilder xmlInstruct = new XMLBuilder();
		if (reportInstance != null) {
			AddManipulationHeader(xmlInstruct);
			JSONObject table = null;
			String strQIIndex = null;
			String strAlias = null;
			String strWidth = null;
			String strHeight = null;
			String strT = null;
			String strL = null;
			String strTableIndex = null;
			int nLen = tables.length();
			for (int i = 0; i < nLen; ++i) {
				table = null;
				try {
					// Each array element is cast to JSONObject; an error from get is wrapped in
					// TaskException and ends the whole request.
					table = (JSONObject) tables.get(i);
				} catch (JSONException e) {
					throw new TaskException(e);
				}
				// Absent keys come back as null and numbers as their text form, so
				// {"tindex":2,"alias":"a"} yields tindex "2", alias "a" and null for t, l, h and
				// w.
				strQIIndex = GetObjectValue("qindex", table);
				strAlias = GetObjectValue("alias", table);
				strTableIndex = GetObjectValue("tindex", table);
				strT = GetObjectValue("t", table);
				strL = GetObjectValue("l", table);
				strHeight = GetObjectValue("h", table);
				strWidth = GetObjectValue("w", table);

				EditTableManipulation(xmlInstruct, strQIIndex, strAlias, strTableIndex, strT, strL, strWidth, strHeight,
						emmaTableID);

			}
			// Written after the last table, so the two accept flags follow every table element and
			// all open elements are then closed.
			AddManipulationFooter(xmlInstruct);
		}

		String strManipulationXML = xmlInstruct.toString();

		xmlInstruct = null;

		String newMessageID = null;
		WebReportInstance newReportInstance = null;
		try {
			// applyChanges may return an instance with a different message ID; when the two IDs
			// differ, ignoring case, the old message is removed from the inbox.
			newReportInstance = manipulator.applyChanges(strManipulationXML);
			newMessageID = newReportInstance.getMessageID();

			newReportInstance.pollStatusOnly();
			if (messageID.compareToIgnoreCase(newMessageID) != 0) {
				factory.getInboxSource().removeInboxMessage(messageID);
			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		// The resulting message ID, whether new or unchanged, is returned as the String property
		// msgid of a root block named MSG_ID.
		if (newMessageID != null) {
			Block msgIDBlock = BlockFactory.getInstance().newBlock();
			msgIDBlock.setName("MSG_ID");
			msgIDBlock.setOrCreateProperty("msgid", "String", newMessageID);
			context.setRootBlock(msgIDBlock, output.getPrimaryContent(true));
		}
	}

	/**
	 * Returns the value for strKey through toString, or null when the key is absent because the
	 * JSONException from get is swallowed; a JSON null value yields its text form rather than Java
	 * null.
	 */
	protected String GetObjectValue(String strKey, JSONObject jsonObject) throws TaskException {

		String strValue = null;
		try {
			strValue = jsonObject.get(strKey).toString();
		} catch (JSONException e) {
		}
		return strValue;
	}

	/**
	 * Appends one report_manipulation element with method code 96, then a qi element only when the
	 * column index or tbid is non-empty, carrying whichever of the two is set, then an sqlti
	 * element for the table. alias is added only when non-null, and the fmt child with t, l, w and
	 * h is written only when w is non-null, so position and size go together or not at all.
	 */
	protected void EditTableManipulation(XMLBuilder xmlInstruct, String strColumnIndex, String strAlias,
			String strTableIndex, String strT, String strL, String strW, String strH, String strEmmaTableID)
			throws TaskException {
		xmlInstruct.addChild("report_manipulation");
		xmlInstruct.addChild("report_manipulation_method");

		xmlInstruct.addRawText("96");
		xmlInstruct.closeElement();
		if ((!StringUtils.isEmpty(strColumnIndex)) || (!StringUtils.isEmpty(strEmmaTableID))) {
			xmlInstruct.addChild("qi");
			if (!StringUtils.isEmpty(strColumnIndex)) {
				xmlInstruct.addAttribute("qindex", strColumnIndex);
			}

			if (!StringUtils.isEmpty(strEmmaTableID)) {
				xmlInstruct.addAttribute("tbid", strEmmaTableID);
			}
			xmlInstruct.closeElement();
		}

		xmlInstruct.addChild("sqlti");
		xmlInstruct.addAttribute("tindex", strTableIndex);
		if (strAlias != null)
			xmlInstruct.addAttribute("alias", strAlias);
		if (strW != null) {
			xmlInstruct.addChild("fmt");

			xmlInstruct.addAttribute("t", strT);
			xmlInstruct.addAttribute("l", strL);
			xmlInstruct.addAttribute("w", strW);
			xmlInstruct.addAttribute("h", strH);
			xmlInstruct.closeElement();
		}
		// These two closes end sqlti and report_manipulation, leaving the builder inside
		// report_manipulations so the next table becomes a sibling.
		xmlInstruct.closeElement();
		xmlInstruct.closeElement();
	}

	/**
	 * Opens vss, vpr with an empty vdx attribute, and report_manipulations, and leaves all three
	 * open for the table elements and the footer.
	 */
	protected void AddManipulationHeader(XMLBuilder xmlInstruct) throws TaskException {
		xmlInstruct.addChild("vss");
		xmlInstruct.addChild("vpr");
		xmlInstruct.addAttribute("vdx", "");
		xmlInstruct.addChild("report_manipulations");
	}

	/**
	 * Adds accept_sql_manipulation and accept_partial_result, each with value 1, as the last
	 * children of report_manipulations, then closeAll ends every element still open, including
	 * those opened by the header.
	 */
	protected void AddManipulationFooter(XMLBuilder xmlInstruct) throws TaskException {
		xmlInstruct.addChild("accept_sql_manipulation");

		xmlInstruct.addRawText("1");
		xmlInstruct.closeElement();

		xmlInstruct.addChild("accept_partial_result");

		xmlInstruct.addRawText("1");
		xmlInstruct.closeElement();

		xmlInstruct.closeAll();
	}
}
