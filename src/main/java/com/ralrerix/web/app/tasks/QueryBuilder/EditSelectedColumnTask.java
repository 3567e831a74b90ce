/*
 * Changes one selected column of a stored report instance, covering its expression, alias,
 * grouping, ordering and data-type attributes, through an XML manipulation request. processRequest
 * reads twelve parameters, of which msgid, cindex and exp are required. It looks up the instance
 * and its manipulator, builds the XML with EditSelectedColumnManipulation, sets flags by whether a
 * table ID was given, and applies the change. When the resulting message ID differs from the old
 * one, the old inbox message is removed, and the new ID is returned in a block named MSG_ID.
 * Lookup, apply and validation errors all surface as TaskException.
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

public class EditSelectedColumnTask extends AbstractAppTask
{
    /**
     * Request keys read in processRequest; each maps to an XML attribute or element in
     * EditSelectedColumnManipulation.
     */
    public static final String PARAM_QUERY_INDEX = "qindex";
    public static final String PARAM_ALIAS = "alias";
    public static final String PARAM_GROUPBY = "groupby";    
    public static final String PARAM_COLUMNN_EXP = "exp";    
    public static final String PARAM_ORDERBY_ASCENDING = "orderbyascending";
    /**
     * The request key is exactly the string shown, and clients must send it spelled that way.
     */
    public static final String PARAM_ORDERBY_POSITION = "orderbypostion";
    /**
     * The request keys "ps" and "sc" become the attributes prec and scl on the datp element.
     */
    public static final String PARAM_ORDERBY_PRECISION = "ps";
    public static final String PARAM_ORDERBY_SCALE = "sc";
    public static final String PARAM_ORDERBY_DATATYPE = "datatype";
    public static final String PARAM_COLUMN_INDEX = "cindex";
    public static final String PARAM_MESSAGE_ID = "msgid"; 
    public static final String PARAM_EMMA_TABLEID = "tbid";
    public static final String XML_INDEX = "qi";
    
    
    /**
     * Assigned once in the constructor and read per request through getValue.
     */
    protected TaskParameterMetadata queryIndexTaskParam;
    protected TaskParameterMetadata columnExpTaskParam;
    protected TaskParameterMetadata aliasTaskParam;
    protected TaskParameterMetadata groupByTaskParam;
    protected TaskParameterMetadata orderByAscendingByTaskParam;
    protected TaskParameterMetadata orderByPositionByTaskParam;
    protected TaskParameterMetadata precisionTaskParam;
    protected TaskParameterMetadata scaleTaskParam;
    protected TaskParameterMetadata dataTypeByTaskParam;
    protected TaskParameterMetadata columnIndexTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;
    
    
    public EditSelectedColumnTask()
    {
        this("This task edits a selected column in a report instance");
    }

    protected EditSelectedColumnTask(String description)
    {
        super(description);
        addSessionStateParam(false, null);
        // Required: msgid, cindex and exp. The other nine parameters are optional with a null
        // default.
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true,null);        
        columnIndexTaskParam = addParameterMetadata(PARAM_COLUMN_INDEX, "column index", true,null);
        queryIndexTaskParam = addParameterMetadata(PARAM_QUERY_INDEX, "Position index", false,null);    
        columnExpTaskParam= addParameterMetadata(PARAM_COLUMNN_EXP, "Column expression", true,null);  
        aliasTaskParam = addParameterMetadata(PARAM_ALIAS, "Column alias", false,null);   
        groupByTaskParam = addParameterMetadata(PARAM_GROUPBY, "Column group by", false,null);   
        orderByAscendingByTaskParam= addParameterMetadata(PARAM_ORDERBY_ASCENDING, "Order by ascending", false,null);  
        orderByPositionByTaskParam= addParameterMetadata(PARAM_ORDERBY_POSITION, "Order by position", false,null);          
        precisionTaskParam= addParameterMetadata(PARAM_ORDERBY_PRECISION, "Precsion", false,null);  
        scaleTaskParam= addParameterMetadata(PARAM_ORDERBY_SCALE, "Scale", false,null);  
        dataTypeByTaskParam= addParameterMetadata(PARAM_ORDERBY_DATATYPE, "Data type", false,null);   
        emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false,null);   
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
            throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();        
        // Missing required parameters fail here, before the session and report are touched.
        checkForRequiredParameters(keys); 
        
        WebIServerSession sessionInfo = context.getWebIServerSession("sessionState", null);
        WebObjectsFactory objMgr = sessionInfo.getFactory();
        WebReportSource reportSource = objMgr.getReportSource();
        
        WebReportInstance sourceReportInstance = null;
        WebReportInstance updatedReportInstance = null;
        String queryIndex = queryIndexTaskParam.getValue(keys);
        String columnExp = columnExpTaskParam.getValue(keys);  
        String alias = aliasTaskParam.getValue(keys); 
        String groupby = groupByTaskParam.getValue(keys);
        String orderByAscending= orderByAscendingByTaskParam.getValue(keys);
        String orderByPosition= orderByPositionByTaskParam.getValue(keys);
        String precision =  precisionTaskParam.getValue(keys);
        String scale= scaleTaskParam.getValue(keys);
        String dataType= dataTypeByTaskParam.getValue(keys);
        String msgID = messageIDTaskParam.getValue(keys);
        String columnIndex = columnIndexTaskParam.getValue(keys);  
        String sourceTableID = emmaTableIDTaskParam.getValue(keys);        
        
        String xmlRequest = null;
       
        try
        {
        	// Lookup by message ID; a WebObjectsException is wrapped in a TaskException.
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
        
        if(sourceReportInstance != null)
        {
            // Here the XML is built before the flags are set; building it uses only the request
            // values, not the manipulator.
            xmlRequest = EditSelectedColumnManipulation(sourceReportInstance,queryIndex,columnIndex,columnExp,alias,groupby,orderByAscending,orderByPosition,precision,scale,dataType,sourceTableID);
        }
        
        // With no table ID, execution flags 65536 and result flags 131072 are set. With one, only
        // execution flags 524288 are set. Either way the flags are set before applyChanges runs.
        if(StringUtils.isEmpty(sourceTableID))
        {
        	reportManipulation.setExecutionFlags( 65536);        
        	reportManipulation.setResultFlags( 131072 );
        }
        else
        {
        	reportManipulation.setExecutionFlags( 524288);
        }
        
        updatedReportInstance = null;
        try
        {                
                // applyChanges returns an updated instance whose message ID may differ from msgID;
                // pollStatusOnly is called on that instance.
                updatedReportInstance = reportManipulation.applyChanges(xmlRequest);              
                newMsgID = updatedReportInstance.getMessageID();
                updatedReportInstance.pollStatusOnly();
      
                // The case-insensitive comparison removes the old inbox message only when the
                // instance got a new ID.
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
        // Returns the new ID as the String property "msgid" of a block named MSG_ID, and only when
        // it is not null.
        Block result = BlockFactory.getInstance().newBlock();
        result.setName("MSG_ID");
        result.setOrCreateProperty("msgid", "String", newMsgID);

	     // Set the output root block
	     context.setRootBlock(result, taskOutput.getPrimaryContent(true));
       }
        
    }

    /**
     * Builds vss, vpr (vdx=""), report_manipulations and report_manipulation, then method 98, an
     * optional qi element and a cli element for the column. accept_sql_manipulation and
     * accept_partial_result are then added at report_manipulations level with value 1. The
     * sourceReportInstance argument is not read.
     */
    protected String EditSelectedColumnManipulation(WebReportInstance sourceReportInstance, String queryIndex,String columnIndex, String columnExp, String alias, String groupby,String orderByAscending,String orderByPosition,String precision, String scale, String dataType, String sourceTableID) throws TaskException
    {

    	com.ralrerix.utils.xml.XMLBuilder  manipulationBlob = new com.ralrerix.utils.xml.XMLBuilder();
    	 
    	manipulationBlob.addChild("vss");
    	manipulationBlob.addChild("vpr");
    	manipulationBlob.addAttribute("vdx", "");
        manipulationBlob.addChild("report_manipulations");
        manipulationBlob.addChild("report_manipulation");
        manipulationBlob.addChild("report_manipulation_method");
        manipulationBlob.addRawText("98");
        manipulationBlob.closeElement(); // for /report_manipulation
                                         // method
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
        
        
        // The index of the column
        manipulationBlob.addChild("cli");
        // cindex is written unconditionally, and alias, gb, order_by_asc and order_by_pos are
        // added only when their value is not null. All of these must be set before datp is opened,
        // because after that call the attributes would land on datp.
        manipulationBlob.addAttribute("cindex",columnIndex);
        
        // The alias
        if(alias != null)
        {
        	manipulationBlob.addAttribute("alias", alias);
        }
        
        // The group by
        if(groupby != null)
        {
        	manipulationBlob.addAttribute("gb", groupby);
        }
        
        // The order by ascending
        if(orderByAscending != null)
        {
        	manipulationBlob.addAttribute("order_by_asc", orderByAscending);
        }
        
        // The order by position
        if(orderByPosition != null)
        {
        	manipulationBlob.addAttribute("order_by_pos", orderByPosition);
        }
        
        // DataType
        manipulationBlob.addChild("datp");
        if(precision != null)
        {
            manipulationBlob.addAttribute("prec", precision);
        }
        if(scale != null)
        {
            manipulationBlob.addAttribute("scl", scale);
        }
        if(dataType != null)
        {
            manipulationBlob.addAttribute("tp", dataType);
        }       
        manipulationBlob.closeElement();
        
        // With cindex "3", alias "Total", precision "10", scale "2" and expression "SUM(x)", the
        // result is cli cindex="3" alias="Total" holding datp prec="10" scl="2" and then exp
        // "SUM(x)".
        if(columnExp != null)
        {
              // expression starting point
              manipulationBlob.addChild("exp");
              manipulationBlob.addText(columnExp);
        	  manipulationBlob.closeElement();
        }
        
        //close cli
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
