/*
 * Applies one condition edit to an existing report instance. It builds manipulation XML with a
 * condi element holding the clause and expression, optionally aimed at a query index and/or a
 * table ID, and applies it. When the result has a different message ID, it removes the old message
 * from the inbox and returns the new ID in an MSG_ID block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebInboxSource;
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

public class EditConditionTask extends AbstractAppTask {
	
	public static final String PARAM_INDEX = "qindex";
	public static final String PARAM_EXPRESSION_DEF = "exp";
	public static final String PARAM_CLAUSE = "clause";
	public static final String PARAM_MESSAGE_ID = "msgid";
	public static final String PARAM_EMMA_TABLEID = "tbid";
	
	
	
	//Parameters
	protected TaskParameterMetadata  indexIDTaskParam; 
	protected TaskParameterMetadata  expressionDefTaskParam; 
	protected TaskParameterMetadata  clauseDefTaskParam; 
	protected TaskParameterMetadata  messageIDTaskParam; 
	protected TaskParameterMetadata  emmaTableIDTaskParam;	

	public EditConditionTask() {
		this("This task manipulates a report instance");
	}

	protected EditConditionTask(String description){
		super(description);
		addSessionStateParam( false, null );
		
		// Current messageID
		messageIDTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "Report Instance message ID", true, null);
		// Query Index
		indexIDTaskParam = addParameterMetadata( PARAM_INDEX, "Query Index", false, null);

		// Expression definition
		expressionDefTaskParam = addParameterMetadata( PARAM_EXPRESSION_DEF, "Condition expression definition", false, null);

		// clause definition
		clauseDefTaskParam = addParameterMetadata( PARAM_CLAUSE, "Clause", true, null);
		
		emmaTableIDTaskParam = addParameterMetadata( PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);		

	}
	
	public void processRequest(TaskRequestContext requestContext, TaskOutput output) throws TaskException {
		 
		RequestKeys requestKeys = requestContext.getRequestKeys();
		this.checkForRequiredParameters(requestKeys);		
		 
        WebIServerSession session = requestContext.getWebIServerSession("sessionState",null);
        WebObjectsFactory factory = session.getFactory();
		WebReportSource source = factory.getReportSource();
		
		WebReportManipulation manipulation = null;
		WebReportInstance newInstance = null;
		String manipulationXML = null;
		
		String strIndex = indexIDTaskParam.getValue(requestKeys);		
		String strExpressionDef = expressionDefTaskParam.getValue(requestKeys);
		String strClause = clauseDefTaskParam.getValue(requestKeys);		
		String strMessageID = messageIDTaskParam.getValue(requestKeys);
		String strEmmaTableID = emmaTableIDTaskParam.getValue(requestKeys);	
		
		try {
			newInstance = source.getInstance(strMessageID);						
		}
		catch (WebObjectsException exWebObjects) {				
			throw new TaskException(exWebObjects);					
		}
		
		try {
			manipulation = newInstance.getReportManipulator();             
		}
		catch (WebObjectsException exWebObjects) {				
			throw new TaskException(exWebObjects);					
		}
		// Without a table ID, both execution and result flags are set; with one, only the
		// execution flag value also used by CreateEmmaTablesTask is set.
		if (StringUtils.isEmpty(strEmmaTableID)){
			manipulation.setExecutionFlags(65536);   
			manipulation.setResultFlags(131072); 
		}else{
			manipulation.setExecutionFlags(524288);
		}
		
		if (newInstance != null) {
			manipulationXML = EditConditionTaskManipulation(newInstance, strIndex, strExpressionDef, strClause, strEmmaTableID);		
		}

		// apply manipulation
		String messageID = null;
		WebReportInstance tempnewInstance;
		int j = -1;
		try {
			// Unlike CreateEmmaTablesTask, this call passes no request timeout.
			tempnewInstance = manipulation.applyChanges(manipulationXML);
			messageID = tempnewInstance.getMessageID();
		} catch (WebObjectsException exWebObjects) {
			throw new TaskException(exWebObjects);
		} catch (WebReportValidationException exWebValidation) {
			throw new TaskException(exWebValidation);
		}

		try {
			tempnewInstance.pollStatusOnly();
			// The comparison ignores case, so for example "abc" and "ABC" count as the same
			// message and nothing is removed; only a different ID causes the old inbox message to
			// be removed.
			if (strMessageID.compareToIgnoreCase(messageID) != 0) {
				WebInboxSource inboxSource = factory.getInboxSource();
				inboxSource.removeInboxMessage(strMessageID);
			}

		} catch (WebObjectsException exWebObjects) {
			throw new TaskException(exWebObjects);
		}

		// send back result
		if (messageID != null) {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			rootBlock.setName("MSG_ID");
			rootBlock.setOrCreateProperty("msgid", "String", messageID);
			requestContext.setRootBlock(rootBlock, output.getPrimaryContent(true));
		}
	}
	
	/**
	 * Builds the full manipulation document by hand, with the same vss, vpr and
	 * report_manipulations envelope that CreateEmmaTablesTask builds through its header and footer
	 * helpers, and returns it as a string. The currentInstance argument is not read.
	 */
	protected String EditConditionTaskManipulation(WebReportInstance currentInstance, String strIndex, String strExpressionDef, String strClause, String tableID) throws TaskException {		
		XMLBuilder builder = new XMLBuilder();
		// open vss element
		builder.addChild("vss");
		// open vpr sub element
		builder.addChild("vpr");
		builder.addAttribute("vdx", "");
		// create report manipulations
		builder.addChild("report_manipulations");

		// condition manipulation
		builder.addChild("report_manipulation");			
		builder.addChild("report_manipulation_method");
		builder.addRawText("106");
		builder.closeElement();	
		
			// qi is written when either value is present and carries only the attributes that are
			// non-empty; for example, qindex "2" with no table ID gives qi with just qindex.
			if (!StringUtils.isEmpty(strIndex) || !StringUtils.isEmpty(tableID)){
			builder.addChild("qi");
			if (!StringUtils.isEmpty(strIndex)){
				builder.addAttribute("qindex", strIndex);
			}
			if (!StringUtils.isEmpty(tableID)){
				builder.addAttribute("tbid", tableID);
			}
			builder.closeElement();
		}
		builder.addChild("condi");
		builder.addAttribute("clause", strClause);
		builder.addChild("exp");
		// The expression definition becomes the text of exp, which sits inside condi alongside the
		// clause attribute.
		builder.addText(strExpressionDef);
		builder.closeElement();
		builder.closeElement();		
		
		// This closes report_manipulation, so the accept elements that follow become its siblings
		// inside report_manipulations.
		builder.closeElement();
		
        builder.addChild("accept_sql_manipulation");
        builder.addRawText("1");
        builder.closeElement();

        builder.addChild("accept_partial_result");
        builder.addRawText("1");


		// accept_partial_result is left open, and closeAll closes it together with
		// report_manipulations, vpr and vss.
		builder.closeAll();
		return builder.toString();
	}
}
