/*
 * Sends a free-form SQL expression from the request to a stored report instance as an XML
 * manipulation request and returns the resulting message ID. processRequest reads the parameters
 * and looks up the instance by its message ID. It then gets the instance's manipulator, sets its
 * flags according to whether a table ID was given, and applies the XML built by
 * EditFreeFormSQLTaskManipulation. The parameter metadata fields are set once in the constructor
 * and read on every request. When applying the change yields a different message ID, the old inbox
 * message is removed and the new ID is written to a block named MSG_ID.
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

public class EditFreeFormSQLTask extends AbstractAppTask
{
    /**
     * Request keys: "exp" and "msgid" are registered as required in the constructor, "tbid" as
     * optional.
     */
    public static final String PARAM_EXPRESSION_DEF = "exp";
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String SOURCE_TABLE_ID = "tbid";


    /**
     * Set only in the constructor; processRequest calls getValue on each of them against the
     * request keys.
     */
    protected TaskParameterMetadata expressionDefTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata sourceTableIDTaskParam;


    public EditFreeFormSQLTask()
    {
        this("This task manipulates a report instance");
    }

    protected EditFreeFormSQLTask(String description)
    {
        super(description);
        // Registers the session-state parameter, which processRequest reads back under the name
        // "sessionState".
        addSessionStateParam(false, null);

        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null);
        expressionDefTaskParam = addParameterMetadata(PARAM_EXPRESSION_DEF, "Expression definition", true, null);
        // The table ID is optional and defaults to the empty string. Both the flag choice and the
        // tbid attribute test it with StringUtils.isEmpty, so an absent ID and an empty one behave
        // alike.
        sourceTableIDTaskParam = addParameterMetadata(SOURCE_TABLE_ID, "EMMA source table ID", false, "");
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
            throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        // Runs before any session or report lookup, so a request without msgid or exp fails here.
        checkForRequiredParameters(keys); 
        
        WebIServerSession sessionInfo = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory objMgr = sessionInfo.getFactory();
        WebReportSource reportSource = objMgr.getReportSource();
        WebReportInstance sourceReportInstance = null;
        WebReportInstance updatedReportInstance = null;
        
        
        
        String expression = expressionDefTaskParam.getValue(keys);  
        String msgID = messageIDTaskParam.getValue(keys);  
        String sourceTableID = sourceTableIDTaskParam.getValue(keys);
        
        String xmlRequest = null;
       
        try
        {
        	// Any WebObjectsException from this lookup, and from the later calls, is rethrown
        	// wrapped in a TaskException.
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
        
        // Without a table ID, execution flags 65536 and result flags 131072 are set. With a table
        // ID, only execution flags 524288 are set and the result flags are left as they are.
        // Either way the flags are set before applyChanges runs.
        if(StringUtils.isEmpty(sourceTableID))
        {
        	reportManipulation.setExecutionFlags(65536);        
        	reportManipulation.setResultFlags( 131072 ); 
        }
        else
        {
        	reportManipulation.setExecutionFlags( 524288);
        }
        
        if(null != sourceReportInstance )
        {
        	xmlRequest = EditFreeFormSQLTaskManipulation(sourceReportInstance,expression,sourceTableID);
        }        
        
        updatedReportInstance = null;
        try
        {                   
            // applyChanges returns the updated instance, whose message ID may differ from the one
            // passed in; pollStatusOnly is then called on that updated instance.
            updatedReportInstance = reportManipulation.applyChanges(xmlRequest);             
            newMsgID = updatedReportInstance.getMessageID();
            updatedReportInstance.pollStatusOnly();
              
            // The comparison ignores case. Only when the IDs differ is the message under the old
            // ID removed from the inbox; "ABC" and "abc" count as the same ID and remove nothing.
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
            	// Validation failures from applyChanges are wrapped the same way as object errors.
            	throw new TaskException(validationexp);
            }
        
       // create an anonymous block and set the new message id on a property of it
       // Then put it on the root block for this task

       if(null != newMsgID )
       {    
        // The output is a block named MSG_ID holding the new ID as the String property "msgid". It
        // becomes the root of the primary content only when newMsgID is not null.
        Block result = BlockFactory.getInstance().newBlock();
        result.setName("MSG_ID");
        result.setOrCreateProperty("msgid", "String", newMsgID);

	     // Set the output root block
	     context.setRootBlock(result, taskOutput.getPrimaryContent(true));
       }
        
    }

    /**
     * Builds the request as nested XML: vss, vpr with an empty vdx attribute,
     * report_manipulations, report_manipulation, then method 109 and an exp element. After
     * report_manipulation is closed, accept_sql_manipulation and accept_partial_result are added
     * as children of report_manipulations, each holding 1. The sourceReportInstance argument is
     * not read here.
     */
    protected String EditFreeFormSQLTaskManipulation(WebReportInstance sourceReportInstance ,String expression, String sourceTableID) throws TaskException
    {

    	com.ralrerix.utils.xml.XMLBuilder  manipulationBlob = new com.ralrerix.utils.xml.XMLBuilder();
    	 
    	manipulationBlob.addChild("vss");
    	manipulationBlob.addChild("vpr");
    	manipulationBlob.addAttribute("vdx", "");
        manipulationBlob.addChild("report_manipulations");
        manipulationBlob.addChild("report_manipulation");
        manipulationBlob.addChild("report_manipulation_method");
        // Fixed values go in through addRawText, while the caller's expression goes in through
        // addText.
        manipulationBlob.addRawText("109");
        manipulationBlob.closeElement(); // for /report_manipulation_method
        
        // new expression
        manipulationBlob.addChild("exp");
        
        // tbid is added while exp is the current element and before its text. With tbid "T1" and
        // expression "col1 > 5", the result is an exp element with tbid="T1" whose text is "col1 >
        // 5".
        if(!StringUtils.isEmpty(sourceTableID))
        {
        	manipulationBlob.addAttribute("tbid",sourceTableID);
        }
        
        manipulationBlob.addText(expression);
        manipulationBlob.closeElement();  // Close exp
        
        // close report_manipulation
        manipulationBlob.closeElement();
        
        // Accept SQL
        manipulationBlob.addChild("accept_sql_manipulation");
        manipulationBlob.addRawText("1");
        manipulationBlob.closeElement();
        
        
        // Accept partial result
        manipulationBlob.addChild("accept_partial_result");
        // No closeElement follows here, so the closeAll call below is the only close after this
        // element.
        manipulationBlob.addRawText("1");
        
        
        // closing tags
        manipulationBlob.closeAll();
        
    	return manipulationBlob.toString();
    }
}
