/*
 * Removes one or more source tables from a report instance that the server holds under a message
 * ID, and returns the message ID of the resulting instance. The constructor registers the required
 * table-id and message-id parameters. processRequest reads them, gets the instance's manipulator,
 * sets its execution and result flags, and applies the XML delta built by
 * getDeleteSourceTableDeltaXML. A WebObjectsException or WebReportValidationException is rethrown
 * as a TaskException, and on success the new message ID is written as a property of a ROOT block
 * in the primary output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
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
 * <p>
 * The task deletes Emma IRR source tables in an in-memory report
 * instance
 * </p>
 */
public class DIDeleteEmmaIRRSourceTableTask extends AbstractAppTask
{
        private static final String TASK_DESC = "task to delete Emma IRR source table";

        /**
         * String parameter to hold the array of Ids of the table which should be deleted
         * </p>
         */
        public static final String PARAM_TABLE_IDS = "tbids";

        /**
         * <p>
         * The ID of the message containing the report instance to change
         * </p>
         */
        public static final String PARAM_MESSAGE_ID = "msgid";

        /**
         * Metadata for the comma-separated table ids, which are read and split in processRequest.
         */
        protected TaskParameterMetadata tablesTaskParam;
        /**
         * Metadata for the message ID that selects the report instance. processRequest later
         * replaces its local copy with the ID of the changed instance.
         */
        protected TaskParameterMetadata msgIDTaskParam;

        public DIDeleteEmmaIRRSourceTableTask( String taskDescription )
        {
                super( taskDescription );

                addSessionStateParam( false, null );
                this.tablesTaskParam = addParameterMetadata( PARAM_TABLE_IDS, "table ids", true, null, "string", null );
                this.msgIDTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "report instance message id", true, null,
                        "guid", null );
        }

        /**
         * Reuses TASK_DESC, so both constructors register the same parameters.
         */
        public DIDeleteEmmaIRRSourceTableTask()
        {
                this( TASK_DESC );
        }

        public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
        {
                RequestKeys keys = context.getRequestKeys();
                // Parameters registered as required in the constructor are checked here before any
                // value is read.
                checkForRequiredParameters( keys );

                String messageID = this.msgIDTaskParam.getValue( keys );
                // The ids arrive as one string, so "t1,t2" becomes two entries, and each entry
                // produces its own stb element in the delta.
                String[] tableIDs = StringUtils.split( this.tablesTaskParam.getValue( keys ), "," );

                WebIServerSession session = context.getWebIServerSession( "sessionState", null );
                WebObjectsFactory factory = session.getFactory();

                WebReportSource reportSource = factory.getReportSource();
                WebReportInstance instance = null, newInstance = null;
                WebReportManipulation manip = null;

                try
                {
                        instance = reportSource.getInstance( messageID );
                        manip = instance.getReportManipulator();
                        // Both flags are set on the manipulator before applyChanges, so they are
                        // in place for the call that produces the new instance.
                        manip.setExecutionFlags( 17301504 );
                        manip.setResultFlags( 1234833824 );

                        // applyChanges returns a new instance, and its message ID replaces the one
                        // from the request.
                        newInstance = manip.applyChanges( getDeleteSourceTableDeltaXML( tableIDs ) );
                        messageID = newInstance.getMessageID();

                }
                catch( WebObjectsException err )
                {
                        throw new TaskException( err );
                }
                catch( WebReportValidationException err )
                {
                        throw new TaskException( err );
                }

                // If the new instance reports no message ID, no ROOT block is set and nothing is
                // written to the output.
                if( messageID != null )
                {
                        BlockFactory factory_ = BlockFactory.getInstance();
                        Block rootBlock = factory_.newBlock();
                        rootBlock.setName( "ROOT" );

                        // The property name is the same "msgid" key the task reads, so the
                        // response names the ID the way the request does.
                        rootBlock.setOrCreateProperty( PARAM_MESSAGE_ID, "String", messageID );
                        context.setRootBlock( rootBlock, output.getPrimaryContent( true ) );
                }
        }

        /**
         * Builds vss > vpr > report_manipulations > report_manipulation with method 167 and adds
         * one stb child per table id, carrying the id as the tbid attribute. For ids "a,b" the
         * manipulation holds two stb elements, tbid="a" and tbid="b".
         */
        private String getDeleteSourceTableDeltaXML( String[] tableIDs )
        {
                XMLBuilder delta = new XMLBuilder();
                delta.addChild( "vss" );
                delta.addChild( "vpr" );
                delta.addChild( "report_manipulations" );
                delta.addChild( "report_manipulation" );

                delta.addValueTag( "report_manipulation_method", 167 );

                for( int i = 0; i < tableIDs.length; i++ )
                {
                        delta.addChild( "stb" );

                        // delete the existing source table
                        delta.addAttribute( "tbid", tableIDs[i] );

                        delta.closeElement();
                }

                // Closes report_manipulation, so accept_sql_manipulation lands under
                // report_manipulations as a sibling of the manipulation.
                delta.closeElement();

                delta.addValueTag( "accept_sql_manipulation", 1 );
                // Closes the remaining open elements (report_manipulations, vpr, vss) before the
                // builder is rendered to a string.
                delta.closeAll();

                return delta.toString();
        }
}
