/*
 * Removes one table from a report instance, identified by its msgid, in the same steps as the join
 * removal task but with a table index. processRequest reads msgid, qindex, tindex and tbid,
 * fetches the instance and its manipulator, and picks flags according to whether a tbid was sent.
 * It then applies the XML from RemoveTableTaskManipulation. When the server returns the report
 * under a different message ID, the old inbox message is deleted. The resulting ID goes out as the
 * msgid property of a MSG_ID block.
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

/**
 * Query Builder Task: RemoveTableTask.
 */

public class RemoveTableTask extends AbstractAppTask
{
    /**
     * Parameter to hold query index.
     */
    public static final String PARAM_QUERY_INDEX = "qindex";
    
    /**
     * Parameter to hold table index.
     */
    public static final String PARAM_TABLE_INDEX = "tindex";

    /**
     * Parameter to hold the RI message ID.
     */
    public static final String PARAM_MESSAGE_ID = "msgid";
    
    /**
     * Parameter to hold Table ID field in EMMA source
     */
    public static final String PARAM_EMMA_TABLEID = "tbid";

    /**
     * Parameter to hold the xml index.
     */
    public static final String XML_INDEX = "qi";
    
    /**
     * Handles created by addParameterMetadata in the constructor; every request value in
     * processRequest is read through one of them.
     */
    protected TaskParameterMetadata queryIndexTaskParam;
    protected TaskParameterMetadata tableIndexTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata emmaTableIDTaskParam;

    public RemoveTableTask()
    {
        this("This task removes a DBTable from the report instance");
    }

    /**
     * Constructs a new {@link com.ralrerix.web.app.tasks.QueryBuilder.RemoveTableTask} object.
     */
    protected RemoveTableTask( String description )
    {
        super( description );
        // WARNING: Modifying the following statement may break application functionality since
        // the function depends on the parameters defined here.
        addSessionStateParam( false, null );
        // msgid and tindex are registered with the flag set to true, qindex and tbid with false;
        // the XML step writes qindex and tbid only when they are non-empty.
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID,  "Report Instance message ID", true, null );
        queryIndexTaskParam = addParameterMetadata(PARAM_QUERY_INDEX, "SQL query index", false, null);
        tableIndexTaskParam = addParameterMetadata(PARAM_TABLE_INDEX, "SQL Table Index", true, null);
        emmaTableIDTaskParam = addParameterMetadata(PARAM_EMMA_TABLEID, "EMMA Table ID", false, null);
    }

    /**
     * @link com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext, com.ralrerix.web.tasks.TaskOutput)
     */
    public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        checkForRequiredParameters( keys );

        WebIServerSession session = context.getWebIServerSession( "sessionState", null );

        WebObjectsFactory factory = session.getFactory();
        WebReportSource reportSource = factory.getReportSource();

        WebReportInstance reportInstance = null;
        
        String queryIndex = queryIndexTaskParam.getValue( keys );
        String tableIndex = tableIndexTaskParam.getValue( keys );
        String messageID = messageIDTaskParam.getValue( keys );
        String emmaTableID = emmaTableIDTaskParam.getValue( keys );

        // Remove the Table...
        String reportManipulationText = null;
        try
        {
            // Any lookup failure becomes a TaskException, like each server error caught below.
            reportInstance = reportSource.getInstance( messageID );
        }
        catch( WebObjectsException we )
        {
            throw new TaskException( we );
        }
        
        WebReportManipulation reportManipulator;
        try {
            reportManipulator = reportInstance.getReportManipulator();
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }
        
        // Execution and result flags differ for EMMA table sources
        if (StringUtils.isEmpty(emmaTableID)) {
            // The flag choice hinges on tbid alone: without it, both an execution flag and a
            // result flag are set; with it, only another execution flag is set.
            reportManipulator.setExecutionFlags(65536);
            reportManipulator.setResultFlags(131072);
        } else {
            reportManipulator.setExecutionFlags(524288);
        }

        // The query, table and EMMA values are passed on as received, without conversion.
        if ( reportInstance != null )
            reportManipulationText = RemoveTableTaskManipulation( queryIndex, tableIndex, emmaTableID );

        try
        {
            // The returned instance holds the report after the table is removed and may carry a
            // new message ID.
            WebReportInstance tempReportInstance = reportManipulator.applyChanges(reportManipulationText);

            String newReportMessageID = tempReportInstance.getMessageID();
            tempReportInstance.pollStatusOnly();

            // Case-insensitive match; on a real difference the original message is deleted from
            // the inbox and messageID takes the new value for the response.
            if (messageID.compareToIgnoreCase( newReportMessageID ) != 0 )
                factory.getInboxSource().removeInboxMessage( messageID );
            messageID = newReportMessageID;
        }
        catch( WebObjectsException we )
        {
            throw new TaskException( we );
        }
        catch( WebReportValidationException wre )
        {
            throw new TaskException( wre );
        }

        // The block exposes the current message ID as msgid, so after a change it points to the
        // new instance rather than the removed one.
        if ( messageID != null )
    {
            Block block = BlockFactory.getInstance().newBlock();
            block.setName( "MSG_ID" );
            block.setOrCreateProperty( "msgid", "String", messageID );
            context.setRootBlock( block, output.getPrimaryContent( true ) );
        }
    }

    /**
     * Builds the report manipulation XML that removes the table with the given index.
     */
    protected String RemoveTableTaskManipulation( String queryIndex, String tableIndex, String emmaTableID) throws TaskException
    {
        // Nests vss, vpr, report_manipulations and report_manipulation, then writes the method
        // code, an optional qi element and an sqlti element. For example, tindex 1 with a tbid and
        // no qindex yields a qi element with only tbid, then an sqlti element with tindex=1.
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild( "vss" );
        
        xmlBuilder.addChild( "vpr" );
        xmlBuilder.addAttribute( "vdx", "" );
        xmlBuilder.addChild( "report_manipulations" );
        xmlBuilder.addChild( "report_manipulation" );

        {
            xmlBuilder.addChild( "report_manipulation_method" );
            xmlBuilder.addRawText( "102" );    // remove table
            xmlBuilder.closeElement();
    
            // qi appears when at least one of qindex and tbid is non-empty, holding only the
            // non-empty ones; with both empty no qi element is written.
            if ( !StringUtils.isEmpty( queryIndex ) || !StringUtils.isEmpty( emmaTableID ) )
            {
                xmlBuilder.addChild( XML_INDEX ); // qi
                
                if ( !StringUtils.isEmpty( queryIndex ))
                    xmlBuilder.addAttribute( "qindex", queryIndex );
                
                if ( !StringUtils.isEmpty( emmaTableID ))
                    xmlBuilder.addAttribute( "tbid", emmaTableID );
                
                xmlBuilder.closeElement();
            }
            
            xmlBuilder.addChild( "sqlti" );
            // The table index is copied as text, with no numeric check.
            xmlBuilder.addAttribute( "tindex", tableIndex );
            xmlBuilder.closeElement();
    
         }
        // Ends report_manipulation, so the accept flags that follow are its siblings.
        xmlBuilder.closeElement();
        xmlBuilder.addChild( "accept_sql_manipulation" );
        xmlBuilder.addRawText( "1" );
        xmlBuilder.closeElement();


        xmlBuilder.addChild( "accept_partial_result" );
        xmlBuilder.addRawText( "1" );
        // accept_partial_result has no closeElement; closeAll is relied on to end it and every
        // outer element still open.
        xmlBuilder.closeAll();
        String reportManipulationText = xmlBuilder.toString();
          return reportManipulationText;
    }

}
