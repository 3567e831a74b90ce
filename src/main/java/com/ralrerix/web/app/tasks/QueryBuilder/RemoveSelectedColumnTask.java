/*
 * Removes one or more selected columns from a report instance by applying a report manipulation,
 * and returns the resulting message ID. processRequest reads the parameters and gets the
 * instance's manipulator. It sets flags depending on whether a table ID was given, builds the
 * manipulation XML in RemoveSelectedColumnTaskManipulation and applies it. It then polls the new
 * instance, removes the old inbox message if the ID changed, and writes a MSG_ID block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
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

public class RemoveSelectedColumnTask extends AbstractAppTask{

    protected TaskParameterMetadata queryIndexTaskParam;
    protected TaskParameterMetadata columnCountTaskParam;
    protected TaskParameterMetadata columnIndexTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;
    
    public static final String      PARAM_QUERY_INDEX = "qindex";
    public static final String      PARAM_COLUMN_INDEX = "cindex";
    public static final String      PARAM_COLUMNS_COUNT = "count";
    public static final String      PARAM_MESSAGE_ID = "msgid";
    public static final String      PARAM_EMMA_TABLEID = "tbid";
    /**
     * Name of the element that carries the qindex and tbid attributes in each manipulation.
     */
    public static final String XML_INDEX =       "qi";

    public RemoveSelectedColumnTask()
    {
        this("This task removes a selected column");
    }

    protected RemoveSelectedColumnTask(String taskDescription)
    {
        super(taskDescription);
        // turn on sessionState
        addSessionStateParam(false, null);
      
        // add all required parameters to the TaskRequestContext 
        messageIDTaskParam = 
            addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance Message ID", true, null);
        
        columnIndexTaskParam = 
            addParameterMetadata(PARAM_COLUMN_INDEX, "Selected column index", false, null);
         
        // Defaults to 1, so one removal manipulation is built when count is not sent.
        columnCountTaskParam =
            addParameterMetadata(PARAM_COLUMNS_COUNT, "Count of Selected columns", false, Integer.valueOf(1));
            
        queryIndexTaskParam = 
                addParameterMetadata(PARAM_QUERY_INDEX, "Query index", false, null);

        emmaTableIDTaskParam =
            addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
          
    }

      @Override
    public void processRequest(TaskRequestContext requestContext, TaskOutput output) throws TaskException
    {
        RequestKeys requestKeys = requestContext.getRequestKeys();
        
        // check if the mandatory parameter is provided
        checkForRequiredParameters(requestKeys);
        
        WebIServerSession isession = requestContext.getWebIServerSession("sessionState", null);
        WebObjectsFactory factory = isession.getFactory();        
        WebReportInstance reportInstance = null;
        WebReportSource reportSource = factory.getReportSource();
        WebReportManipulation reportManip = null;
        WebReportInstance newReportInstance = null;
        String manipstring = null;
        
        String queryIndex  = queryIndexTaskParam.getValue(requestKeys);
        String columnIndex = columnIndexTaskParam.getValue(requestKeys);
        // The count text is parsed directly; a non-numeric value raises NumberFormatException here
        // rather than a TaskException.
        int columnCount = Integer.parseInt(columnCountTaskParam.getValue(requestKeys));
        String messageID = messageIDTaskParam.getValue(requestKeys);
        String tableID = emmaTableIDTaskParam.getValue(requestKeys);
        
        // get the report instance
        try
        {
             reportInstance = reportSource.getInstance(messageID);
        }
        catch (WebObjectsException e1)
        {
            throw new TaskException(e1);
        }
        
        // build manipulations
        try
        {
            reportManip = reportInstance.getReportManipulator();
        }
        catch ( WebObjectsException e )
        {
            throw new TaskException(e);
        }

        // With no table ID, both an execution flag and a result flag are set. With a table ID,
        // only execution flag 524288 is set, the same value RemapObjectTask uses for its table
        // route.
        if(StringUtils.isEmpty(tableID)) {
        	reportManip.setExecutionFlags(65536);
        	reportManip.setResultFlags(131072);
        }
        else {
        	reportManip.setExecutionFlags(524288);
        }
        // apply changes to manipulate, create new report instance/message id
        if (reportInstance != null) {
            manipstring = RemoveSelectedColumnTaskManipulation(queryIndex,columnIndex, columnCount,tableID);
        }
        try
        {
           //		get the new report instance
           newReportInstance = reportManip.applyChanges( manipstring );
           // messageID now holds the new ID; the original is re-read from the request keys for the
           // comparison below.
           messageID = newReportInstance.getMessageID();
           // poll status
           newReportInstance.pollStatusOnly();
           // delete old report instance (if new is created)
           if(messageIDTaskParam.getValue(requestKeys).compareToIgnoreCase(messageID) != 0 )
           {               
               // Runs only when the new ID differs ignoring case, so the instance just produced is
               // never the one removed.
               factory.getInboxSource().removeInboxMessage(messageIDTaskParam.getValue(requestKeys));
           }           
         }
        catch (WebObjectsException e1)
        {
            throw new TaskException(e1);
        }
        catch (WebReportValidationException e)
        {
            throw new TaskException(e);
        }
        
        // The MSG_ID block reports the new message ID.
        if (messageID != null)
        {
            Block result = BlockFactory.getInstance().newBlock();

        result.setName("MSG_ID");
        result.setOrCreateProperty("msgid", "String", messageID);

        requestContext.setRootBlock(result, output.getPrimaryContent(true));
        }
    }

    /**
     * Emits columnCount identical report_manipulation elements (method 103), each removing the
     * same cindex. For example, count 3 and cindex "4" give three cli cindex="4" entries. A null
     * cindex falls back to "1". A count of zero or less emits no manipulations, only the two
     * accept tags.
     */
    protected String RemoveSelectedColumnTaskManipulation(String queryIndex,String columnIndex, int columnCount, String tableID) throws TaskException{
             
        XMLBuilder xmlBuilder = new XMLBuilder();
        
            xmlBuilder.addChild("vss");    
            xmlBuilder.addChild("vpr");
            // vpr carries an empty vdx attribute.
            xmlBuilder.addAttribute("vdx", "");
            xmlBuilder.addChild("report_manipulations");
            if(columnCount > 0 && columnIndex == null) {
            	columnIndex = "1";
            }
        for(int i=0;i<columnCount;i++)
          {  
            xmlBuilder.addChild("report_manipulation");
                xmlBuilder.addChild("report_manipulation_method");
                xmlBuilder.addRawText("103");
                xmlBuilder.closeElement();//report_manipulation_method
                // The qi element is written only if a query index or table ID is present, and it
                // carries only the attributes that are non-empty. For example, qindex "2" with no
                // table gives qi qindex="2".
                if (!StringUtils.isEmpty(queryIndex) || (!StringUtils.isEmpty(tableID))) {
                	xmlBuilder.addChild(XML_INDEX);
                	if(!StringUtils.isEmpty(queryIndex))
                		xmlBuilder.addAttribute("qindex",queryIndex);
                	if(!StringUtils.isEmpty(tableID))
                		xmlBuilder.addAttribute("tbid",tableID);
                	xmlBuilder.closeElement();//qi
                }
                xmlBuilder.addChild("cli");
                xmlBuilder.addAttribute("cindex", columnIndex);
                xmlBuilder.closeElement();//cli
            xmlBuilder.closeElement();//report_manipulation
          }    
        
        // Sits inside report_manipulations after the loop, as a sibling of the manipulation
        // elements.
        xmlBuilder.addChild("accept_sql_manipulation");
          xmlBuilder.addRawText("1");
        xmlBuilder.closeElement();//accept_sql_manipulation
        
        xmlBuilder.addChild("accept_partial_result");
          xmlBuilder.addRawText("1");
        // closeAll closes accept_partial_result and every element still open up to vss.
        xmlBuilder.closeAll();
        return xmlBuilder.toString();
    }
    
}
