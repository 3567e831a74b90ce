/*
 * Adds a table to an existing report instance that is looked up by message ID. processRequest
 * follows the same path as the other manipulation tasks: it reads parameters, fetches the instance
 * and its manipulator, and sets flags according to whether a table ID was given. It then builds
 * the XML in AddTableTaskManipulation and applies it with the timeout from getRequestTimeout. The
 * column list arrives as a JSON array, and GetObjectValue turns each of its object fields into an
 * XML attribute value. The new message ID is returned in an MSG_ID block, and the superseded inbox
 * message is removed.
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

public class AddTableTask extends QBAbstractAppTask {
	/**
	 * PARAM_INDEX, PARAM_TABLEID and PARAM_EMMA_TABLEID are also written as attribute names on qi,
	 * so each one serves as both a request key and an XML attribute name.
	 */
	public static final String PARAM_INDEX = "qindex";
	public static final String PARAM_TABLEID = "stbid";
	public static final String PARAM_TABLENAME = "tbn";
	public static final String PARAM_COLUMNS = "clns";
	public static final String PARAM_NAMESPACE = "ns";
	public static final String PARAM_ALIAS = "alias";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	
	
	public static final String XML_INDEX = "qi";
	
	protected TaskParameterMetadata indexIDTaskParam;
	protected TaskParameterMetadata tableIDTaskParam;
	protected TaskParameterMetadata tableNameTaskParam;
	protected TaskParameterMetadata namespaceTaskParam;
	protected TaskParameterMetadata columnsTaskParam;
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata aliasTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;	

	public AddTableTask() {
		this("This task manipulates a report instance");
	}

	protected AddTableTask(String description) {
		super(description);

		addSessionStateParam(false, null);

		// Uses the six-argument registration form with "guid"; message ID and table name are the
		// two required parameters here.
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "msgid", true, null, "guid", null);

		indexIDTaskParam = addParameterMetadata(PARAM_INDEX, "Position index", false, null);
		tableIDTaskParam = addParameterMetadata(PARAM_TABLEID, "The Table ID to add back", false, null);
		tableNameTaskParam = addParameterMetadata(PARAM_TABLENAME, "Table name", true, null);
		namespaceTaskParam = addParameterMetadata(PARAM_NAMESPACE, "Table namespace", false, null);
		columnsTaskParam = addParameterMetadata(PARAM_COLUMNS, "Table columns", false, null);
		aliasTaskParam =  addParameterMetadata(PARAM_ALIAS, "Table alias", false, null);
		emmaTableIDTaskParam =  addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);

	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
	throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);

		WebObjectsFactory factory = context.getWebIServerSession("sessionState", null).getFactory();
		WebReportSource reportSource = factory.getReportSource();

		WebReportInstance reportInstance = null;

		String messageID = null;

		String manipulation = null;

		String queryIndex = indexIDTaskParam.getValue(requestKeys);
		String tableID = tableIDTaskParam.getValue(requestKeys);
		String columns = columnsTaskParam.getValue(requestKeys);
		String tableName = tableNameTaskParam.getValue(requestKeys);
		String namespace = namespaceTaskParam.getValue(requestKeys);
		String messageIDValue = messageIDTaskParam.getValue(requestKeys);
		String alias = aliasTaskParam.getValue(requestKeys);
		String emmaTableID = emmaTableIDTaskParam.getValue(requestKeys);

		WebReportManipulation manipulator;
		try {
			reportInstance = reportSource.getInstance(messageIDValue);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		
		try {
			manipulator = reportInstance.getReportManipulator();
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
	
		// With tbid empty, execution flag 65536 and result flag 131072 are set; otherwise only
		// execution flag 524288 is set.
		if (StringUtils.isEmpty(emmaTableID)) {
			manipulator.setExecutionFlags(65536);
			manipulator.setResultFlags(131072);
		} else {
			manipulator.setExecutionFlags(524288);
		}

		if (reportInstance != null) {
			manipulation = AddTableTaskManipulation(reportInstance, queryIndex, tableID, tableName, namespace, alias,columns, emmaTableID);
		}

		try {
			// Unlike the selected-column task, this call passes the request timeout taken from the
			// base class.
			reportInstance = manipulator.applyChanges(manipulation,  this.getRequestTimeout());

			messageID = reportInstance.getMessageID();

			reportInstance.pollStatusOnly();

			// A case-insensitive mismatch means a new message was produced, so the original one is
			// deleted from the inbox.
			if (messageIDValue.compareToIgnoreCase(messageID) != 0)	{
				factory.getInboxSource().removeInboxMessage(messageIDValue);
			}

		} catch (WebObjectsException e)	{
			throw new TaskException(e);

		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		if (messageID != null)	{
			// Create a new block to contain the resulting messageID
			Block resultBlock = BlockFactory.getInstance().newBlock();
			resultBlock.setName("MSG_ID");
			resultBlock.setOrCreateProperty("msgid", "String", messageID);
			
			context.setRootBlock(resultBlock, output.getPrimaryContent(true));
		}
	}

	/**
	 * Builds the same vss wrapper as the selected-column task, with an optional qi, then sqlti
	 * when an alias is present and ti when a table name is present, closing report_manipulation
	 * before the two acceptance flags.
	 */
	protected String AddTableTaskManipulation(WebReportInstance reportInstance, String queryIndex, String tableID, String tableName, String NameSpace, String alias, String columns, String emmaTableID) throws TaskException
	{
		XMLBuilder xbManip = new XMLBuilder();
		

		xbManip.addChild("vss");
		xbManip.addChild("vpr");
		xbManip.addAttribute("vdx", "");
		xbManip.addChild("report_manipulations");
		xbManip.addChild("report_manipulation");
		xbManip.addChild("report_manipulation_method");
		xbManip.addRawText("95");
		xbManip.closeElement();
		
	//index	
		if ((!StringUtils.isEmpty(queryIndex))||
			(!StringUtils.isEmpty(tableID))
			||(!StringUtils.isEmpty(emmaTableID))) {
			xbManip.addChild(XML_INDEX);
			if  (!StringUtils.isEmpty(queryIndex))
				xbManip.addAttribute(PARAM_INDEX, queryIndex);
			if (!StringUtils.isEmpty(emmaTableID))
				xbManip.addAttribute(PARAM_EMMA_TABLEID, emmaTableID);
				
			if  (!StringUtils.isEmpty(tableID))
				xbManip.addAttribute(PARAM_TABLEID, tableID);

			xbManip.closeElement();	
		}	
		
		// Here alias is checked with isEmpty, so an empty alias produces no sqlti element at all.
		if (!StringUtils.isEmpty(alias))
		{
			xbManip.addChild("sqlti");
			xbManip.addAttribute("alias", alias);
			xbManip.closeElement();	
		}
		if (!StringUtils.isEmpty(tableName))
		{
			xbManip.addChild("ti");
			xbManip.addAttribute("tbn", tableName);
			// ns is written whenever ti is, even when the namespace parameter is empty or absent.
			xbManip.addAttribute("ns", NameSpace);
			if (!StringUtils.isEmpty(columns)){
				JSONArray jArray = null;
				try {
					// columns must be a JSON array text; malformed text is rethrown as
					// TaskException and the XML is never returned.
					jArray = new JSONArray(columns);
				} catch (JSONException e) {
					throw new TaskException(e);
				}
				
				xbManip.addChild("clis");
				
				// Each array entry becomes cli(cln) containing dt(prec, scl, tp), read from the
				// keys cln, dtps, dtsc and dttp; an entry such as {"cln":"ID","dtps":10,"dtsc":0}
				// yields prec "10", scl "0" and no usable tp value.
				for (int counter = 0, length = jArray.length(); counter < length; counter++) {
					 JSONObject nextItem = null;
					try {
						nextItem = (JSONObject) jArray.get(counter);
					} catch (JSONException e) {
						throw new TaskException(e);
					}
					xbManip.addChild("cli");
					
					xbManip.addAttribute("cln",GetObjectValue("cln",nextItem));
					xbManip.addChild("dt");
					xbManip.addAttribute("prec",GetObjectValue("dtps",nextItem));
					xbManip.addAttribute("scl",GetObjectValue("dtsc",nextItem));
					xbManip.addAttribute("tp",GetObjectValue("dttp",nextItem));
					
					xbManip.closeElement();
					xbManip.closeElement();
				}
				
				// Closes clis; the close that follows ends ti.
				xbManip.closeElement();
			}

			xbManip.closeElement();
		}
		// Ends report_manipulation, so the acceptance flags that follow sit beside it inside
		// report_manipulations.
		xbManip.closeElement();	
		
		xbManip.addChild("accept_sql_manipulation");
		xbManip.addRawText("1");
		xbManip.closeElement();
		xbManip.addChild("accept_partial_result");
		xbManip.addRawText("1");

		xbManip.closeAll();
		return xbManip.toString();
	}
	
	/**
	 * Returns the value's toString, so numbers arrive as text such as "10"; a missing key makes
	 * get throw JSONException, which is swallowed, and null is returned.
	 */
	protected String GetObjectValue(String strKey,JSONObject nextItem) throws TaskException { 
		
		String val = null;
		try {
			val = (nextItem.get(strKey)).toString();
		} catch (JSONException jsone) {
			//keep going
		}
		return val;
	}
	
}
