/*
 * Changes one join in a stored report instance through an XML manipulation request and returns the
 * new message ID. processRequest reads the join index, join type and message ID, which are
 * required, plus the optional query index, join expression and table ID. It looks up the instance,
 * sets the manipulator flags by whether a table ID is present, and applies the XML from
 * EditJoinTaskManipulation. If the applied change produces a different message ID, the old inbox
 * message is removed. The new ID is emitted in a block named MSG_ID, and every WebObjectsException
 * or validation error is rethrown as a TaskException.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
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

public class EditJoinTask extends AbstractAppTask
{
    /**
     * "exp" here carries the join expression. The "qi" constant is an XML element name, not a
     * request key.
     */
    public static final String PARAM_QUERY_INDEX = "qindex";
    public static final String PARAM_JOIN_TYPE = "jtype";
    public static final String PARAM_JOIN_EXPRESSION = "exp";    
    public static final String PARAM_JOIN_INDEX = "jindex"; 
    public static final String PARAM_MESSAGE_ID = "msgid"; 
    public static final String XML_INDEX = "qi";
    public static final String PARAM_EMMA_TABLEID = "tbid"; 
    
    
    /**
     * Assigned once in the constructor and read per request through getValue.
     */
    protected TaskParameterMetadata queryIndexTaskParam;
    protected TaskParameterMetadata joinTypeTaskParam;
    protected TaskParameterMetadata joinExpressionTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata joinIndexTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;
    
    public EditJoinTask()
    {
        this("This task manipulates a report instance");
    }

    protected EditJoinTask(String description)
    {
        super(description);
        addSessionStateParam(false, null);

        // Required: jindex, msgid and jtype. Optional, with a null default: qindex, exp and tbid.
        joinIndexTaskParam = addParameterMetadata(PARAM_JOIN_INDEX, "Join Index", true,null);
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true,null);            
        queryIndexTaskParam = addParameterMetadata(PARAM_QUERY_INDEX, "SQL Query Index", false,null);    
        joinTypeTaskParam= addParameterMetadata(PARAM_JOIN_TYPE, "Join type", true,null); 
        joinExpressionTaskParam= addParameterMetadata(PARAM_JOIN_EXPRESSION, "Join expression", false,null);   
        emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false,null);         
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
            throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        // Fails before any session or report access if a required parameter is missing.
        checkForRequiredParameters(keys); 
        
        WebIServerSession sessionInfo = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory objMgr = sessionInfo.getFactory();
        WebReportSource reportSource = objMgr.getReportSource();
        WebReportInstance sourceReportInstance = null;
        WebReportInstance updatedReportInstance = null;
        
        String queryIndex = queryIndexTaskParam.getValue(keys);
        
        String jointype = joinTypeTaskParam.getValue(keys); 
        String joinexpression = joinExpressionTaskParam.getValue(keys); 
        
        String msgID = messageIDTaskParam.getValue(keys);         
        String joinindex = joinIndexTaskParam.getValue(keys);
        String sourceTableID = emmaTableIDTaskParam.getValue(keys);
        
        String xmlRequest = null;
       
        try
        {
        	// Looks up the report instance by the request's message ID; lookup errors are wrapped
        	// in a TaskException.
        	sourceReportInstance =  reportSource.getInstance(msgID);  
        }
        catch(WebObjectsException objectexp)
        {
        	throw new TaskException(objectexp);
        }
        
        String newMsgID = null;
        WebReportManipulation reportManipulation = null;
        try
        {
        	reportManipulation =  sourceReportInstance.getReportManipulator();                 
        }
        catch(WebObjectsException objectexp)
        {
        	throw new TaskException(objectexp);
        }
        
        // An empty or absent table ID sets execution flags 65536 and result flags 131072. A
        // present table ID sets only execution flags 524288. This is the same choice the other
        // query-builder tasks make, and it happens before applyChanges.
        if(StringUtils.isEmpty(sourceTableID))
        {
        	reportManipulation.setExecutionFlags(65536);        
        	reportManipulation.setResultFlags( 131072 );
        }
        else
        {
        	reportManipulation.setExecutionFlags( 524288);
        }
        
        
        
        if(null != sourceReportInstance)
        {
        	// All six request values are passed on; the table ID is used both for the flags above
        	// and for the tbid attribute in the XML.
        	xmlRequest = EditJoinTaskManipulation(sourceReportInstance,queryIndex,jointype,joinindex,joinexpression,sourceTableID);
        }
        
                
        updatedReportInstance = null;
        try
        {              
              // The updated instance returned by applyChanges supplies the new message ID;
              // pollStatusOnly is called on it before the IDs are compared.
              updatedReportInstance = reportManipulation.applyChanges(xmlRequest); 
              newMsgID = updatedReportInstance.getMessageID();
              updatedReportInstance.pollStatusOnly();
   
              // The old message is removed from the inbox only when the new ID differs from the
              // old one, ignoring case.
              if(msgID.compareToIgnoreCase(newMsgID) != 0)
              {
        	     WebInboxSource inboxSource = objMgr.getInboxSource();
        	 	   inboxSource.removeInboxMessage(msgID);
              }
       }
        catch(WebObjectsException objectexp)
        {
        	throw new TaskException(objectexp);
        }
        catch(WebReportValidationException validationexp)
        {
        	throw new TaskException(validationexp);
        }
        
       // create an anonymous block and set the new message id on a property of it
       // Then put it on the root block for this task

       if(null != newMsgID )
       {    
        // The block is named MSG_ID with a String property "msgid", and it is set as the primary
        // content root only when a new ID was obtained.
        Block result = BlockFactory.getInstance().newBlock();
        result.setName("MSG_ID");
        result.setOrCreateProperty("msgid", "String", newMsgID);

	     // Set the output root block
	     context.setRootBlock(result, taskOutput.getPrimaryContent(true));
       }
        
    }

    /**
     * Builds vss, vpr (vdx=""), report_manipulations and report_manipulation, then method 100, an
     * optional qi element and a joi element. accept_sql_manipulation and accept_partial_result
     * then follow at report_manipulations level, each holding 1. The sourceReportInstance argument
     * is not read.
     */
    protected String EditJoinTaskManipulation(WebReportInstance sourceReportInstance,String queryIndex, String jointype,String joinindex,String joinexpression,String sourceTableID) throws TaskException
    {

    	com.ralrerix.utils.xml.XMLBuilder  manipulationBlob = new com.ralrerix.utils.xml.XMLBuilder();
    	 
    	manipulationBlob.addChild("vss");
    	manipulationBlob.addChild("vpr");
    	manipulationBlob.addAttribute("vdx", "");
        manipulationBlob.addChild("report_manipulations");
        manipulationBlob.addChild("report_manipulation");
        manipulationBlob.addChild("report_manipulation_method");
        manipulationBlob.addRawText("100");
        manipulationBlob.closeElement(); // for /report_manipulation_method                      
        
        // qi is written only if at least one of its two attributes has a value. For example,
        // qindex "0" with no table ID gives qi qindex="0", and both empty omits qi entirely.
        if(!StringUtils.isEmpty(queryIndex) || !StringUtils.isEmpty(sourceTableID) )
        {        
        	manipulationBlob.addChild(XML_INDEX);
        	if(!StringUtils.isEmpty(queryIndex))
        	{
        		manipulationBlob.addAttribute("qindex",queryIndex);
        	}
        	
        	if(!StringUtils.isEmpty(sourceTableID))
        	{
        		manipulationBlob.addAttribute("tbid",sourceTableID);
        	}
        	manipulationBlob.closeElement();
        }        
        
        
        // The index of the join
        manipulationBlob.addChild("joi");
        // jindex is written unconditionally; it is a required parameter, so
        // checkForRequiredParameters has already ensured it was sent.
        manipulationBlob.addAttribute("jindex",joinindex);
        
        // The join type
        if(jointype != null)
        {
        	// The join type and expression are tested against null, not with isEmpty, so an empty
        	// string still writes jt="" or an empty exp element.
        	manipulationBlob.addAttribute("jt", jointype);
        }
                
        // exp must be the last thing inside joi because jindex and jt are attributes of joi and
        // have to be added before a child element is opened. With jindex "2", jtype "1" and
        // expression "a.id = b.id", the result is joi jindex="2" jt="1" containing exp with that
        // text.
        if(joinexpression != null)
        {
              // expression starting point
              manipulationBlob.addChild("exp");
              manipulationBlob.addText(joinexpression);
        	  manipulationBlob.closeElement();
        }
        
        //close joi
        manipulationBlob.closeElement();
        
        // close report_manipulation
        manipulationBlob.closeElement();
        
        // Accept SQL
        manipulationBlob.addChild("accept_sql_manipulation");
        manipulationBlob.addRawText("1");
        manipulationBlob.closeElement();
        
        
        // Accept partial result
        manipulationBlob.addChild("accept_partial_result");
        // No closeElement follows here; closeAll below is the only close after this element.
        manipulationBlob.addRawText("1");
        
        
        // closing tags
        manipulationBlob.closeAll();
        
    	return manipulationBlob.toString();
    }
}
