/*
 * Builds and applies a report manipulation that maps and then binds each table listed in a JSON
 * request parameter. processRequest reads the message ID, the JSON array of tables and an optional
 * integer flag, then loads the report instance and its manipulator. It writes one XML document: a
 * header from AddManipulationHeader, two report_manipulation elements per table from
 * AutoMapEmmaTables, and a footer from AddManipulationFooter that closes every open tag. The three
 * helpers share one XMLBuilder and must run in that order, because each appends under the element
 * the previous call left open. The XML is applied with the request timeout, and the resulting
 * message ID is returned in a MSG_ID block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

/**
 * Auto mapping a set of Emma tables
 * 
 */
public class AutoMapEmmaTablesTask extends QBAbstractAppTask {

	public static final String PARAM_TABLES = "tables";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_FLAGS = "flag";

	/**
	 * Handles registered in the constructor and read back in processRequest; msgid and tables are
	 * registered as required, flag as optional.
	 */
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata tablesTaskParam;
	protected TaskParameterMetadata flagTaskParam;

	public AutoMapEmmaTablesTask() {
		this("This task automaps the emma source table and auto detect the attribute relations");
	}

	protected AutoMapEmmaTablesTask(String description) {
		super(description);

		addSessionStateParam(false, null);

		this.messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
		this.tablesTaskParam = addParameterMetadata(PARAM_TABLES, "JSON stringified Emma tables' definition", true,
				null);
		this.flagTaskParam = addParameterMetadata(PARAM_FLAGS, "Flag indicating the refresh behavior", false, null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		final RequestKeys requestKeys = context.getRequestKeys();
		// Checks the parameters registered as required before any value is read or parsed.
		checkForRequiredParameters(requestKeys);

		WebIServerSession iServerSession = context.getWebIServerSession("sessionState", null);
		WebReportSource reportSource = iServerSession.getFactory().getReportSource();

		WebReportInstance reportInstance = null;
		XMLBuilder newManip = new XMLBuilder();
		WebReportManipulation reportManipulator = null;

		JSONArray tablesArray = null;
		JSONObject table = null;
		String xmlDef = null;
		String msgID = null;
		String strTables = null;
		// Stays 0 when the flag parameter is absent or empty, and AutoMapEmmaTables writes the fg
		// attribute only for values above 0.
		int flag = 0; // refresh behavior flag

		msgID = this.messageIDTaskParam.getValue(requestKeys);
		strTables = this.tablesTaskParam.getValue(requestKeys);
		// getIntValue is called only when the raw value is non-empty, so a missing flag keeps the
		// default of 0.
		if (StringUtils.isNotEmpty(this.flagTaskParam.getValue(requestKeys))) {
			flag = this.flagTaskParam.getIntValue(requestKeys);
		}

		try {
			// The tables value must be JSON array text such as
			// [{"tid":"T1","n":"orders","dbr":"D1"}]; malformed text becomes a TaskException
			// before the report instance is fetched.
			tablesArray = new JSONArray(strTables);
		} catch (JSONException e) {
			throw new TaskException(e);
		}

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
		// The execution flags are set on the manipulator before applyChanges is called, so they
		// apply to the change built below.
		reportManipulator.setExecutionFlags(524288);

		if (reportInstance != null) {
			AddManipulationHeader(newManip);
			// Each element yields one mapping and one binding manipulation, so two tables give
			// four report_manipulation elements between header and footer; an empty array gives
			// the header and footer only.
			int numberOfTables = tablesArray.length();
			for (int i = 0; i < numberOfTables; i++) {
				table = null;
				try {
					// The cast requires every array element to be a JSON object, not a bare string
					// or number.
					table = (JSONObject) tablesArray.get(i);
				} catch (JSONException e) {
					throw new TaskException(e);

				}
				// A missing key comes back as null from GetJSonObjectValue; dbr is written as the
				// dbiid attribute of the dtable element.
				AutoMapEmmaTables(newManip, GetJSonObjectValue("tid", table),
						GetJSonObjectValue("n", table), GetJSonObjectValue("ns", table),
						GetJSonObjectValue("dbr", table), flag);
			}
			AddManipulationFooter(newManip);
		}
		/* apply change */
		xmlDef = newManip.toString();
		String newInstanceID = null;
		try {
			// The result's message ID names the instance produced by the change.
			newInstanceID = reportManipulator.applyChanges(xmlDef, getRequestTimeout()).getMessageID();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		if (newInstanceID != null) {
			// The new ID reaches the caller as the msgid property of a block named MSG_ID, set as
			// root of the primary content.
			Block b = BlockFactory.getInstance().newBlock();
			b.setName("MSG_ID");
			b.setOrCreateProperty("msgid", "String", newInstanceID);
			context.setRootBlock(b, output.getPrimaryContent(true));
		}
	}

	/**
	 * Appends two sibling report_manipulation elements under the open report_manipulations
	 * element: method 118 holding an idc element with tbid, plus fg when positive, around a dtable
	 * carrying n, dbiid and a non-empty ns; then method 124 holding ts and stb with did set to the
	 * same tid. Each element opened here is closed here, so the next table starts from the same
	 * parent.
	 */
	protected void AutoMapEmmaTables(XMLBuilder newManip, String tid, String n, String ns, String dbiid, int fg)
			throws TaskException {
		newManip.addChild("report_manipulation");
		newManip.addValueTag("report_manipulation_method", 118);
		// map the source table
		newManip.addChild("idc");
		newManip.addAttribute("tbid", tid);
		if (fg > 0) {
			newManip.addAttribute("fg", fg);
		}
		newManip.addChild("dtable");
		newManip.addAttribute("n", n);
		newManip.addAttribute("dbiid", dbiid);
		if (!StringUtils.isEmpty(ns)) {
			newManip.addAttribute("ns", ns);
		}
		newManip.closeElement();
		// end of dtable
		newManip.closeElement();
		// end of idc
		newManip.closeElement();
		// end of report manipulation

		// bind the source table
		newManip.addChild("report_manipulation");
		newManip.addValueTag("report_manipulation_method", 124);
		newManip.addChild("ts");
		newManip.addChild("stb");
		// did repeats the tid used in the mapping above, so the binding refers to the same table.
		newManip.addAttribute("did", tid);
		// end of stb
		newManip.closeElement();
		// end of ts
		newManip.closeElement();
		// end of report manipulation
		newManip.closeElement();
	}

	/**
	 * Returns the value as text through toString, so numbers are accepted too (5 becomes "5") and
	 * a JSON null becomes the text null; a missing key makes get throw, which is caught so null is
	 * returned.
	 */
	protected String GetJSonObjectValue(String key, JSONObject json) throws TaskException {
		String strKey = null;
		try {
			strKey = json.get(key).toString();
		} catch (JSONException e) {
			// a missing key yields null
		}
		return strKey;
	}

	/**
	 * Opens vss, vpr with an empty vdx attribute, and report_manipulations, leaving all three open
	 * for the per-table elements.
	 */
	protected void AddManipulationHeader(XMLBuilder newManip) throws TaskException {
		newManip.addChild("vss");
		newManip.addChild("vpr");
		newManip.addAttribute("vdx", "");
		newManip.addChild("report_manipulations");
	}

	protected void AddManipulationFooter(XMLBuilder newManip) throws TaskException {
		// Both accept elements go inside the still-open report_manipulations element, after every
		// table's manipulations.
		newManip.addChild("accept_sql_manipulation");
		newManip.addRawText("1");
		newManip.closeElement();
		newManip.addChild("accept_partial_result");
		newManip.addRawText("1");
		newManip.closeElement();

		// Close all the Xml tag
		newManip.closeAll();
	}
}
