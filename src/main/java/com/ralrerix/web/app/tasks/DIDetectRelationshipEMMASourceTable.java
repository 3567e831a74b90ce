/*
 * Triggers relationship detection for one or more source tables of a report instance held under a
 * message ID, and returns the message ID of the resulting instance. processRequest looks up the
 * instance and sets the manipulator's execution and result flags. It then builds the delta with
 * getDetectionRSDeltaXML and applies it with the task's request timeout. Object and validation
 * errors are rethrown as TaskException, and on success the new message ID goes into a ROOT block
 * of the primary output.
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

public class DIDetectRelationshipEMMASourceTable extends DIAbstractAppTask
{
        private static final String TASK_DESC = "task to trigger Relationship Detection/Build RM for EMMA";

        /**
         * Request key for the source table ids. The same name is used as the attribute on each stb
         * element of the delta.
         */
        private static final String PARAM_SOURCE_TABLE_ID = "did";
        /**
         * Metadata for the comma-separated table ids. They are read inside getDetectionRSDeltaXML
         * rather than in processRequest.
         */
        protected TaskParameterMetadata srcTblTaskParam;

        public DIDetectRelationshipEMMASourceTable( String taskDescription )
        {
                super( taskDescription );

                addSessionStateParam( false, null );
                // addMessageIDParam and the msgIDParam field read in processRequest are both
                // inherited, not declared in this class.
                addMessageIDParam( true, null );

                // The task parameter holding the source table ID parameter's metadata initialized
                srcTblTaskParam = addParameterMetadata( PARAM_SOURCE_TABLE_ID, "source table id, can be multiple table id, use comma to seperate, or provide multiple did keys",
                                true, null, "string", null );
        }

        public DIDetectRelationshipEMMASourceTable()
        {
                this( TASK_DESC );
        }

        public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
        {
                RequestKeys keys = context.getRequestKeys();
                // Required parameters, including the message ID and the table ids, are checked
                // before anything is read.
                checkForRequiredParameters( keys );

                WebIServerSession session = context.getWebIServerSession( "sessionState", null );
                String messageID = this.msgIDParam.getValue( keys );

                WebObjectsFactory factory = session.getFactory();

                WebReportSource reportSource = factory.getReportSource();
                WebReportInstance instance = null, newInstance = null;
                WebReportManipulation manip = null;

                try
                {
                        instance = reportSource.getInstance( messageID );
                        manip = instance.getReportManipulator();
                        manip.setExecutionFlags( 17301504 );
                        manip.setResultFlags( 1234833824 );

                        String xmlDelta = getDetectionRSDeltaXML( keys );
                        // This task calls the overload of applyChanges that takes a timeout, which
                        // comes from getRequestTimeout. The delete and edit source table tasks
                        // call the one-argument form.
                        int timeout = getRequestTimeout();

                        newInstance = manip.applyChanges( xmlDelta, timeout );

                        // The changed instance has its own message ID, which replaces the
                        // request's ID in the response.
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

                // A null message ID from the new instance leaves the output without a ROOT block.
                if( messageID != null )
                {
                        BlockFactory factory_ = BlockFactory.getInstance();
                        Block rootBlock = factory_.newBlock();
                        rootBlock.setName( "ROOT" );

                        rootBlock.setOrCreateProperty( "msgid", "String", messageID );
                        context.setRootBlock( rootBlock, output.getPrimaryContent( true ) );
                }
        }

        /**
         * Reads the table ids from the request itself and nests one stb per id inside a ts
         * element, under a report_manipulation with method 124. For did "t1,t2" the result is a ts
         * containing stb did="t1" and stb did="t2".
         */
        private String getDetectionRSDeltaXML( RequestKeys keys )
        {
                XMLBuilder delta = new XMLBuilder();

                String subStbIDs = srcTblTaskParam.getValue( keys );
                String[] strIDs = StringUtils.split( subStbIDs, "," );

                int cntStbs = 0;

                // The number of split ids drives the loop, and it always overwrites the zero
                // assigned above.
                cntStbs = strIDs.length;

                delta.addChild( "vss" );
                delta.addChild( "vpr" );

                delta.addChild( "report_manipulations" );
                delta.addChild( "report_manipulation" );
                delta.addValueTag( "report_manipulation_method", 124 );

                delta.addChild( "ts" );

                for( int i = 0; i < cntStbs; i++ )
                {
                        delta.addChild( "stb" );
                        delta.addAttribute( "did", strIDs[i] );
                        delta.closeElement();
                }

                // The first closeElement ends ts and the second ends report_manipulation, so
                // accept_sql_manipulation sits under report_manipulations.
                delta.closeElement();
                delta.closeElement();

                delta.addValueTag( "accept_sql_manipulation", 1 );
                // Ends report_manipulations, vpr and vss before rendering.
                delta.closeAll();

                return delta.toString();
        }
}
