/*
 * Sets the DBRole on an existing report instance and returns the ID of the resulting message. The
 * constructor registers the request parameters. processRequest reads them, looks up the instance
 * by message ID, picks manipulator flags by whether a source table ID was given, gets an XML
 * manipulation from SetDBRoleTaskManipulation and applies it, then polls the result's status. When
 * the applied result has a different message ID, the original message is removed from the inbox.
 * The new ID is written to the task output as an MSG_ID block.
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

public class SetDBRoleTask extends AbstractAppTask
{
	public static final String PARAM_DBROLE_ID = "dbrid";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_ACCOUNT_ID = "said";
	public static final String PARAM_PROJECT_ID = "pid";
	public static final String SOURCE_TABLE_ID = "tbid";

	/**
	 * These handles come from addParameterMetadata in the constructor, and processRequest reads
	 * each request value through them.
	 */
	protected TaskParameterMetadata dbRoleIDTaskParam;
	protected TaskParameterMetadata accountIDTaskParam;
	protected TaskParameterMetadata projectIDTaskParam;
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata sourceTableIDTaskParam;

	public SetDBRoleTask()
	{
		this("This task set the DBRole of QBReport binding source table");
	}

	protected SetDBRoleTask(String description)
	{
		super(description);
		addSessionStateParam(false, null);
		// msgid and dbrid are registered as required with no default, so both must be present.
		messageIDTaskParam = addParameterMetadata(
				PARAM_MESSAGE_ID, "msgid", true, null, "guid", null);
		dbRoleIDTaskParam = addParameterMetadata(
				PARAM_DBROLE_ID, "DBRole ID", true, null);
		// The account, project and table IDs are optional and default to an empty string. An empty
		// value makes the matching XML element or attribute be left out.
		accountIDTaskParam = addParameterMetadata(
								PARAM_ACCOUNT_ID, "oAuth account ID", false, "");
		projectIDTaskParam = addParameterMetadata(
									PARAM_PROJECT_ID, "oAuth project ID", false, "");
		sourceTableIDTaskParam = addParameterMetadata(
									SOURCE_TABLE_ID, "EMMA source table ID", false, "");
	}

	@Override
	public void processRequest(TaskRequestContext pTaskRequestContext, TaskOutput pTaskOutput) throws TaskException
	{
		RequestKeys keys = pTaskRequestContext.getRequestKeys();
		// This runs before any value is read, so missing required parameters stop the task before
		// the server is contacted.
		checkForRequiredParameters(keys);
		WebObjectsFactory factory = pTaskRequestContext.getWebIServerSession("sessionState", null).getFactory();
		WebReportSource reportSource = factory.getReportSource();
		WebReportInstance reportInstance = null;
		String manipulationString = null;
		WebReportInstance result = null;
		String messageID;
		String dbrid = dbRoleIDTaskParam.getValue(keys);
		String msgid = messageIDTaskParam.getValue(keys);
		String said = accountIDTaskParam.getValue(keys);
		String pid = projectIDTaskParam.getValue(keys);
		String tbid = sourceTableIDTaskParam.getValue(keys);

		try
		{
			// Each WebObjectsException from the server is rethrown wrapped in a TaskException,
			// here and below.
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
		}
		catch (WebObjectsException woe)
		{
			throw new TaskException(woe);
		}

		// With no source table ID, both an execution flag and a result flag are set. With a table
		// ID, only a different execution flag is set, the same value UpdateMDXCubesTask always
		// uses.
		if (StringUtils.isEmpty(tbid))
		{
			manipulator.setExecutionFlags(65536);
	   		manipulator.setResultFlags(131072);
		}
		else
		{
			manipulator.setExecutionFlags(524288);
		}

		if (reportInstance != null) {
			manipulationString = SetDBRoleTaskManipulation(dbrid, said, pid, tbid);
		}

		try
		{
			// applyChanges returns another instance, and its message ID may differ from msgid.
			result = manipulator.applyChanges(manipulationString);
			messageID = result.getMessageID();

			result.pollStatusOnly();

			// The IDs are compared ignoring case. Only when they differ is the original msgid
			// message removed from the inbox.
			if(0 != msgid.compareToIgnoreCase(messageID))
			{
				factory.getInboxSource().removeInboxMessage(msgid);
			}
		}
		catch (WebObjectsException woe)
		{
			throw new TaskException(woe);
		}
		catch (WebReportValidationException woe)
		{
			throw new TaskException(woe);
		}
		// The new message ID is passed back as the msgid property of a root block named MSG_ID.
		if (null != messageID)
		{
			Block block = BlockFactory.getInstance().newBlock();
			block.setName("MSG_ID");
			block.setOrCreateProperty("msgid", "String", messageID);
			pTaskRequestContext.setRootBlock(block, pTaskOutput.getPrimaryContent(true));
		}
	}

	/**
	 * Builds the manipulation as nested XML: vss > vpr (empty vdx) > report_manipulations >
	 * report_manipulation. That element holds method 107, a dbrole_id element and the optional
	 * said and gbqpid elements. For example, role "R1" with table "T9" and no account or project
	 * gives dbrole_id with tbid="T9" and text R1. The two accept flags then follow as siblings of
	 * report_manipulation.
	 */
	protected String SetDBRoleTaskManipulation(String dbRoleId, String sourceAccountId, String gbqpId, String sourceTableId)
	throws TaskException
	{
		XMLBuilder xmlbld = new XMLBuilder();

		xmlbld.addChild("vss");
		xmlbld.addChild("vpr");
		xmlbld.addAttribute("vdx", "");
		xmlbld.addChild("report_manipulations");
		xmlbld.addChild("report_manipulation");
		xmlbld.addChild("report_manipulation_method");
		xmlbld.addRawText("107");
		xmlbld.closeElement();
		xmlbld.addChild("dbrole_id");
		// The table ID is added as an attribute of dbrole_id, and only when it is non-empty.
		if (!StringUtils.isEmpty(sourceTableId))
		{
			xmlbld.addAttribute("tbid", sourceTableId);
		}
		// Text is added raw, so it is escaped first; a role ID "a&b" is written as "a&amp;b".
		xmlbld.addRawText(escapeXmlText(dbRoleId));
		xmlbld.closeElement();
		if (!StringUtils.isEmpty(sourceAccountId))
		{
			xmlbld.addChild("said");
			xmlbld.addRawText(escapeXmlText(sourceAccountId));
			xmlbld.closeElement();
		}
		if (!StringUtils.isEmpty(gbqpId))
		{
			xmlbld.addChild("gbqpid");
			xmlbld.addRawText(escapeXmlText(gbqpId));
			xmlbld.closeElement();
		}
		// Closing report_manipulation here places the accept flags inside report_manipulations,
		// not inside the manipulation.
		xmlbld.closeElement(); //report_manipulation
		xmlbld.addChild("accept_sql_manipulation");
		xmlbld.addRawText("1");
		xmlbld.closeElement();
		xmlbld.addChild("accept_partial_result");
		xmlbld.addRawText("1");
		// closeAll closes accept_partial_result and every ancestor still open, down to vss.
		xmlbld.closeAll();

		return xmlbld.toString();
	}

	/**
	 * Replaces the five XML special characters with entities and copies every other character
	 * unchanged, so "x<y" becomes "x&lt;y". A null input returns null.
	 */
	private static String escapeXmlText(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
