/*
 * Applies a manipulation with method value 111 to a report instance, optionally naming a source
 * table, and returns the resulting message ID. processRequest chooses flags by whether tbid is
 * empty, builds the XML with ConvertToQueryBuilderTaskManipulation and applies it. It then polls
 * the new instance, removes the old inbox message when the ID changed, and responds with a MSG_ID
 * block holding the new ID. The table ID is the only request value written into the XML, and
 * escapeXmlText escapes it before it is added as element text.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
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

/**
 * Convert the Emma report to Query Builder report
 * 
 */
public class ConvertToQueryBuilderTask extends AbstractAppTask {

	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EMMA_TABLEID = "tbid";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public ConvertToQueryBuilderTask() {
		this("This task manipulates a report instance");
	}

	protected ConvertToQueryBuilderTask(String description) {
		super(description);

		addSessionStateParam(false, null);

		this.messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null);
		// Optional; when absent, no source_table_id element is written and the no-table flags are
		// used.
		this.emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
		final RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		WebObjectsFactory factory = context.getWebIServerSession("sessionState", null).getFactory();
		WebReportSource reportSource = factory.getReportSource();

		WebReportInstance reportInstance = null;
		String xmlDef = null;
		String msgID = null;
		String tableID = null;
		WebReportManipulation reportManipulator = null;
		WebReportInstance newReportInstance = null;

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

		// execution flags depend on whether an Emma table is given
		if (StringUtils.isEmpty(tableID)) {
			// With no table ID both execution and result flags are set; with one, only the
			// execution flags are set.
			reportManipulator.setExecutionFlags(65536);
			reportManipulator.setResultFlags(131072);
		} else {
			reportManipulator.setExecutionFlags(524288);
		}

		if (reportInstance != null) {
			xmlDef = ConvertToQueryBuilderTaskManipulation(reportInstance, tableID);
		}

		/* apply change */
		String newInstanceID = null;
		try {
			newReportInstance = reportManipulator.applyChanges(xmlDef);
			newInstanceID = newReportInstance.getMessageID();
			newReportInstance.pollStatusOnly();
			// a new instance was created, so drop the old one from the inbox
			if (msgID.compareToIgnoreCase(newInstanceID) != 0) {
				// Runs only when the returned ID differs from the input ignoring case, after the
				// change and the poll succeeded.
				factory.getInboxSource().removeInboxMessage(msgID);
			}
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		if (newInstanceID != null) {
			Block b = BlockFactory.getInstance().newBlock();
			b.setName("MSG_ID");
			b.setOrCreateProperty("msgid", "String", newInstanceID);
			context.setRootBlock(b, output.getPrimaryContent(true));
		}
	}

	/**
	 * Nests vss, vpr with an empty vdx, and report_manipulations, which holds one
	 * report_manipulation with method 111 and, for a non-empty table ID, a source_table_id
	 * element, followed by the two accept elements with text 1.
	 */
	protected String ConvertToQueryBuilderTaskManipulation(WebReportInstance reportInstance, String tableID)
			throws TaskException {
		XMLBuilder newManip = new XMLBuilder();

		// value swapping block
		newManip.addChild("vss");

		// value prompts
		newManip.addChild("vpr");
		newManip.addAttribute("vdx", "");
		newManip.addChild("report_manipulations");

		// report manipulation
		newManip.addChild("report_manipulation");
		newManip.addChild("report_manipulation_method");
		newManip.addRawText("111");
		newManip.closeElement();

		// Report Source
		if (!StringUtils.isEmpty(tableID)) {
			newManip.addChild("source_table_id");
			// Escaping is done here because addRawText writes the text as given; an ID a&b is
			// written as a&amp;b.
			newManip.addRawText(escapeXmlText(tableID));
			newManip.closeElement();
		}

		// end of report manipulation
		newManip.closeElement();
		newManip.addChild("accept_sql_manipulation");
		newManip.addRawText("1");
		newManip.closeElement();
		newManip.addChild("accept_partial_result");
		newManip.addRawText("1");
		newManip.closeElement();
		// closeAll then closes report_manipulations, vpr and vss in turn.
		newManip.closeAll();

		return newManip.toString();
	}

	/**
	 * Copies the value one char at a time, replacing each of the five XML special characters with
	 * its predefined entity and keeping every other char; T<1>&'x' becomes
	 * T&lt;1&gt;&amp;&apos;x&apos;. The builder starts at the input length and grows when entities
	 * lengthen the text. The only caller invokes it after its isEmpty check.
	 */
	private static String escapeXmlText(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
