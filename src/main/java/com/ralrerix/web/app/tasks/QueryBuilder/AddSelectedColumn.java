/*
 * Adds a selected column to an existing report instance that is looked up by its message ID.
 * processRequest reads the request parameters, fetches the instance from the session's report
 * source and sets flags on its manipulator. It then builds the manipulation XML in
 * AddSelectedColumnManipulation and applies it. The message ID of the resulting instance is
 * returned in a block named MSG_ID, and the original inbox message is removed when that ID has
 * changed. The flags must be set and the XML built before applyChanges runs, because applyChanges
 * consumes both.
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

public class AddSelectedColumn extends AbstractAppTask {
	/**
	 * PARAM_QUERY_INDEX, PARAM_QUERY_COLUMN_ID and PARAM_EMMA_TABLEID double as attribute names on
	 * the qi element, so renaming one changes both the request key and the generated XML.
	 */
	public static final String PARAM_QUERY_INDEX = "qindex";
	public static final String PARAM_QUERY_COLUMN_ID = "cmid";
	public static final String PARAM_ALIAS = "alias";
	public static final String PARAM_GROUPBY = "groupby";
	public static final String PARAM_COLUMNN_EXP = "exp";
	public static final String PARAM_ORDERBY_ASCENDING = "orderbyascending";
	public static final String PARAM_ORDERBY_POSITION = "orderbypostion";
	public static final String PARAM_ORDERBY_PRECISION = "ps";
	public static final String PARAM_ORDERBY_SCALE = "sc";
	public static final String PARAM_ORDERBY_DATATYPE = "dt";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	
	/**
	 * Element name for the optional position element written inside report_manipulation.
	 */
	public static final String XML_INDEX = "qi";

	/**
	 * Each metadata field is assigned once in the constructor and is only read in processRequest.
	 */
	protected TaskParameterMetadata queryIndexTaskParam;
	protected TaskParameterMetadata queryColumnIDTaskParam;
	protected TaskParameterMetadata columnExpTaskParam;
	protected TaskParameterMetadata aliasTaskParam;
	protected TaskParameterMetadata groupByTaskParam;
	protected TaskParameterMetadata orderByAscendingByTaskParam;
	protected TaskParameterMetadata orderByPositionByTaskParam;
	protected TaskParameterMetadata precisionTaskParam;
	protected TaskParameterMetadata scaleTaskParam;
	protected TaskParameterMetadata dataTypeByTaskParam;
	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata emmaTableIDTaskParam;

	public AddSelectedColumn() {
		this("This task adds a selected column in the report instance");
	}

	/**
	 * Registers an optional session state parameter, then the message ID as the only required
	 * parameter; every other parameter passes false.
	 */
	protected AddSelectedColumn(String description) {
		super(description);

		addSessionStateParam(false, null);
	
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
		queryIndexTaskParam = addParameterMetadata(PARAM_QUERY_INDEX, "Position index", false, null);
		queryColumnIDTaskParam = addParameterMetadata(PARAM_QUERY_COLUMN_ID, "Column ID to Add Back", false, null);
		
		columnExpTaskParam =  addParameterMetadata(PARAM_COLUMNN_EXP, "Column expression", false, null);
		aliasTaskParam =  addParameterMetadata(PARAM_ALIAS, "Column alias", false, null);
		groupByTaskParam =  addParameterMetadata(PARAM_GROUPBY, "Column group by", false, null);
		
		orderByAscendingByTaskParam =  addParameterMetadata(PARAM_ORDERBY_ASCENDING, "Order by ascending", false, null);
		orderByPositionByTaskParam =  addParameterMetadata(PARAM_ORDERBY_POSITION, "Order by position", false, null);
		precisionTaskParam =  addParameterMetadata(PARAM_ORDERBY_PRECISION, "Precsion", false, null);
		scaleTaskParam = addParameterMetadata(PARAM_ORDERBY_SCALE, "Scale", false, null);
		dataTypeByTaskParam =  addParameterMetadata(PARAM_ORDERBY_DATATYPE, "Data type", false, null);
		emmaTableIDTaskParam =  addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
		
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
	throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		// Validation runs before any session or report access, so a missing message ID fails
		// before a server call is made.
		checkForRequiredParameters(requestKeys);

		WebObjectsFactory factory = context.getWebIServerSession("sessionState", null).getFactory();
		WebReportSource reportSource = factory.getReportSource();

		WebReportInstance reportInstance = null;

		String messageID = null;

		String manipulation = null;

		// Absent parameters come back as values the builder tests either with StringUtils.isEmpty
		// or with a plain null check, so an empty string and a missing key are not always treated
		// alike.
		String queryIndex = queryIndexTaskParam.getValue(requestKeys);
		String queryColumnID = queryColumnIDTaskParam.getValue(requestKeys);
		String columnExp = columnExpTaskParam.getValue(requestKeys);
		String alias = aliasTaskParam.getValue(requestKeys);
		String groupBy = groupByTaskParam.getValue(requestKeys);
		String orderByAscending = orderByAscendingByTaskParam.getValue(requestKeys);
		String orderByPosition = orderByPositionByTaskParam.getValue(requestKeys);
		String precision = precisionTaskParam.getValue(requestKeys);
		String scale = scaleTaskParam.getValue(requestKeys);
		String dataType = dataTypeByTaskParam.getValue(requestKeys);
		String messageIDValue = messageIDTaskParam.getValue(requestKeys);
		String emmaTableID = emmaTableIDTaskParam.getValue(requestKeys);
		WebReportManipulation manipulator;
		// Each server failure is wrapped in TaskException, so callers see one exception type.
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

		// Flag choice depends only on the table ID. With tbid absent or empty, execution flag
		// 65536 and result flag 131072 are set; with tbid="T1", only execution flag 524288 is set
		// and the result flags are left untouched.
		if (StringUtils.isEmpty(emmaTableID)) {
			manipulator.setExecutionFlags(65536);
			manipulator.setResultFlags(131072);
		} else {
			manipulator.setExecutionFlags(524288);
		}
		

		if (reportInstance != null) {
			manipulation = AddSelectedColumnManipulation(reportInstance, queryIndex, queryColumnID, columnExp, alias, groupBy, orderByAscending, orderByPosition, precision, scale, dataType, emmaTableID);
		}

		try {
			// applyChanges returns the instance after the change, which may carry a new message
			// ID, so the variable is reassigned before the ID is read.
			reportInstance = manipulator.applyChanges(manipulation);

			messageID = reportInstance.getMessageID();

			reportInstance.pollStatusOnly();

			// The comparison ignores case. If the request sent msgid "abc" and the result has
			// "ABC", nothing is removed; a genuinely different ID causes the old inbox message to
			// be deleted so only the new one remains.
			if (messageIDValue.compareToIgnoreCase(messageID) != 0)	{
				factory.getInboxSource().removeInboxMessage(messageIDValue);
			}		

		} catch (WebObjectsException e)	{
			throw new TaskException(e);

		} catch (WebReportValidationException e) {
			throw new TaskException(e);
		}

		// The block is built only when applyChanges produced a message ID; it becomes the root of
		// the primary output.
		if (messageID != null)	{
			// Create a new block to contain the resulting messageID
			Block resultBlock = BlockFactory.getInstance().newBlock();
			resultBlock.setName("MSG_ID");
			resultBlock.setOrCreateProperty("msgid", "String", messageID);
			
			context.setRootBlock(resultBlock, output.getPrimaryContent(true));
		}
	}

	/**
	 * As the builder opens and closes elements, it nests vss > vpr(vdx="") > report_manipulations
	 * > report_manipulation. That element holds the method code, an optional qi and a cli element,
	 * and accept_sql_manipulation and accept_partial_result follow it as siblings.
	 */
	protected String AddSelectedColumnManipulation(WebReportInstance reportInstance, String queryIndex, String queryColumnID, String columnExp, String alias, String groupBy, String orderByAscending, String orderByPosition, String precision, String scale, String dataType, String emmaTableID) throws TaskException
	{
		XMLBuilder xbManip = new XMLBuilder();

		xbManip.addChild("vss");
		xbManip.addChild("vpr");
		xbManip.addAttribute("vdx", "");
		xbManip.addChild("report_manipulations");
		xbManip.addChild("report_manipulation");
		xbManip.addChild("report_manipulation_method");
		xbManip.addRawText("97");
		xbManip.closeElement();
		
	//index	
		if ((!StringUtils.isEmpty(queryIndex))||
			(!StringUtils.isEmpty(queryColumnID))
			||(!StringUtils.isEmpty(emmaTableID))) {
			xbManip.addChild(XML_INDEX);
			if  (!StringUtils.isEmpty(queryIndex))
				xbManip.addAttribute(PARAM_QUERY_INDEX, queryIndex);
			if  (!StringUtils.isEmpty(emmaTableID))
				xbManip.addAttribute(PARAM_EMMA_TABLEID, emmaTableID);

			if  (!StringUtils.isEmpty(queryColumnID))
				xbManip.addAttribute(PARAM_QUERY_COLUMN_ID, queryColumnID);
			
			xbManip.closeElement();
		}	
		
		// cli attributes are tested only for null, so an empty alias or order value is still
		// written, as an empty attribute.
		xbManip.addChild("cli");
		if (alias != null)
		{
			xbManip.addAttribute("alias", alias);
		}
		if (groupBy != null)
		{
			xbManip.addAttribute("gb", groupBy);
		}
		if (orderByAscending != null)
		{
			xbManip.addAttribute("order_by_asc", orderByAscending);
		}
		if (orderByPosition != null)
		{
			xbManip.addAttribute("order_by_pos",orderByPosition);
		}
			// datp is always emitted inside cli, even when precision, scale and type are all null
			// and it ends up with no attributes.
			xbManip.addChild("datp");
		if (precision != null)
		{
			xbManip.addAttribute("prec", precision);
		}
		if (scale != null)
		{
			xbManip.addAttribute("scl", scale);
		}
		if (dataType != null)
		{
			xbManip.addAttribute("tp", dataType);
		}
			xbManip.closeElement();	

		// The expression element is omitted entirely when no exp parameter was given.
		if (columnExp != null)
		{
			xbManip.addChild("exp");
			xbManip.addText(columnExp);
			xbManip.closeElement();	
		}
		// These two closes end cli and then report_manipulation, so the acceptance flags that
		// follow become its siblings.
		xbManip.closeElement();	
		xbManip.closeElement();	
		xbManip.addChild("accept_sql_manipulation");
		xbManip.addRawText("1");
		xbManip.closeElement();
		xbManip.addChild("accept_partial_result");
		xbManip.addRawText("1");

		// closeAll closes every element still open, up to vss, before the string is produced.
		xbManip.closeAll();
		return xbManip.toString();
	}
	}
