/*
 * Edits properties of one source table in a report instance held under a message ID, and returns
 * the message ID of the resulting instance. The constructor registers a required message ID and
 * table ID. It also registers optional parameters: name, refresh type, execution action,
 * refreshed-data flag, and four position and size values. getEditSourceTableDeltaXML turns
 * whichever optional values are present into up to two report manipulations: one for name, refresh
 * type and format, and one for execution action and refreshed data. processRequest applies that
 * delta through the instance's manipulator after setting its flags, turns object and validation
 * errors into TaskException, and writes the new message ID to a ROOT block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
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
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * <p>
 * The task edits the in-memory instance to change the properties
 * of a source table in a report instance
 * </p>
 */
public class DIEditEMMASourceTable extends AbstractAppTask
{
        /**
         * Description passed on by the no-argument constructor.
         */
        private static final String TASK_DESC = "task to edit emma source table";

        /**
         * <p>
         * The ID of the message containing the report instance to change
         * </p>
         */
        private static final String PARAM_MESSAGE_ID = "msgid";

        /**
         * String parameter to hold the ID of the source table
         * </p>
         */
        private static final String PARAM_SOURCE_TABLE_ID = "did";

        /**
         * String parameter to hold the new name of the source table
         *  <p>
         * </p>
         */
        private static final String PARAM_SOURCE_TABLE_NAME = "n";

        /**
         * String parameter to hold the refresh type of the source table
         * </p>
         */
        private static final String PARAM_SOURCE_TABLE_REFRESH_TYPE = "tp";

        /**
         * String parameter to indicate whether source table data is refreshed
         * in the result xml.
         * </p>
         */
        private static final String PARAM_SOURCE_TABLE_REFRESHED_DATA = "bin";

        /**
         * Int parameter to hold the execution action for the source table
         * </p>
         */
        private static final String PARAM_SOUCE_TABLE_EXECUTION_ACTION = "exef";

        /**
         * Parameters to hold the format of the source table
         * </p>
         */
        private static final String PARAM_SOURCE_TABLE_FORMAT_LEFT = "fl";
        /**
         * The four format keys are optional and independent. Any one of them being present is
         * enough to emit a fmt element, and only the ones present become attributes.
         */
        private static final String PARAM_SOURCE_TABLE_FORMAT_TOP = "ft";
        private static final String PARAM_SOURCE_TABLE_FORMAT_WIDTH = "fw";
        private static final String PARAM_SOURCE_TABLE_FORMAT_HEIGHT = "fh";

        /**
         * Metadata for the required message ID of the instance to edit.
         */
        protected TaskParameterMetadata msgIdTaskParam;

        /**
         * Metadata for the required ID of the source table. The same value is written as the did
         * attribute in every manipulation of the delta.
         */
        protected TaskParameterMetadata srcTblTaskParam;
        protected TaskParameterMetadata tableNameTaskParam;
        /**
         * Metadata for the refresh type. It is tested as a string for presence and written through
         * getIntValue as the tp attribute.
         */
        protected TaskParameterMetadata tableRefreshTypeTaskParam;
        /**
         * Written through getIntValue as the bin attribute of the second manipulation.
         */
        protected TaskParameterMetadata tableRefreshedDataParam;
        /**
         * Written through getIntValue as the exef attribute of the second manipulation.
         */
        protected TaskParameterMetadata tableExecutionActionTaskParam;
        protected TaskParameterMetadata tableFormatTopParam;
        protected TaskParameterMetadata tableFormatLeftParam;
        protected TaskParameterMetadata tableFormatWidthParam;
        protected TaskParameterMetadata tableFormatHeightParam;

        public DIEditEMMASourceTable( String taskDescription )
        {
                super( taskDescription );

                addSessionStateParam( false, null );

                this.msgIdTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "msgid", true, null, "guid", null );

                this.srcTblTaskParam = addParameterMetadata( PARAM_SOURCE_TABLE_ID, "source table id", true, null,
                        "guid", null );
                // Only the message ID and table ID are required. Every other parameter is optional
                // and is written to the delta only when present.
                this.tableNameTaskParam = addParameterMetadata( PARAM_SOURCE_TABLE_NAME,
                        "parameter to change table name", false, "", "string", null );
                this.tableRefreshTypeTaskParam = addParameterMetadata( PARAM_SOURCE_TABLE_REFRESH_TYPE,
                        "parameter to change refresh type", false, null, "int", null );
                this.tableRefreshedDataParam = addParameterMetadata( PARAM_SOURCE_TABLE_REFRESHED_DATA,
                        "do we refreshed the data?", false, null, "string", null );
                this.tableExecutionActionTaskParam = addParameterMetadata( PARAM_SOUCE_TABLE_EXECUTION_ACTION,
                        "table level execution action flag", false, null, "string", null );

                // The format values are registered as strings and copied into the delta as given,
                // without numeric conversion.
                this.tableFormatTopParam = addParameterMetadata( PARAM_SOURCE_TABLE_FORMAT_TOP,
                        "source table format top", false, null, "string", null );
                this.tableFormatLeftParam = addParameterMetadata( PARAM_SOURCE_TABLE_FORMAT_LEFT,
                        "source table format left", false, null, "string", null );
                this.tableFormatWidthParam = addParameterMetadata( PARAM_SOURCE_TABLE_FORMAT_WIDTH,
                        "source table format width", false, null, "string", null );
                this.tableFormatHeightParam = addParameterMetadata( PARAM_SOURCE_TABLE_FORMAT_HEIGHT,
                        "source table format height", false, null, "string", null );

        }

        public DIEditEMMASourceTable()
        {
                this( TASK_DESC );
        }

        /**
         * Fetches the instance by message ID and applies the delta built from the request. It then
         * replaces the message ID with the changed instance's ID for the response.
         */
        public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
        {
                RequestKeys keys = context.getRequestKeys();
                // The required message ID and table ID are checked before any value is read.
                checkForRequiredParameters( keys );

                WebIServerSession session = context.getWebIServerSession( "sessionState", null );

                String messageIdValue = this.msgIdTaskParam.getValue( keys );

                WebObjectsFactory factory = session.getFactory();

                WebReportSource reportSource = factory.getReportSource();

                WebReportInstance instance = null;
                WebReportInstance newInstance = null;
                WebReportManipulation manip = null;
                String xmlDelta = null;
                try
                {
                        instance = reportSource.getInstance( messageIdValue );
                        manip = instance.getReportManipulator();
                        // Both flags are set on the manipulator before applyChanges, so they are
                        // in place for this change.
                        manip.setExecutionFlags( 17301504 );
                        manip.setResultFlags( 1234833824 );

                        xmlDelta = getEditSourceTableDeltaXML( keys );
                        // applyChanges yields a new instance, and only its message ID is used from
                        // here on.
                        newInstance = manip.applyChanges( xmlDelta );
                        messageIdValue = newInstance.getMessageID();
                }
                catch( WebObjectsException err )
                {
                        throw new TaskException( err );
                }
                catch( WebReportValidationException err )
                {
                        throw new TaskException( err );
                }

                // If the new instance has no message ID, no ROOT block is set.
                if( messageIdValue != null )
                {
                        BlockFactory factory_ = BlockFactory.getInstance();
                        Block rootBlock = factory_.newBlock();
                        rootBlock.setName( "ROOT" );

                        // The response property uses the same "msgid" key that the request
                        // supplies.
                        rootBlock.setOrCreateProperty( PARAM_MESSAGE_ID, "String", messageIdValue );
                        context.setRootBlock( rootBlock, output.getPrimaryContent( true ) );
                }
        }

        /**
         * Builds vss > vpr > report_manipulations. It adds manipulation 116 only when a name,
         * refresh type or format value is present, and manipulation 158 only when an execution
         * action or refreshed-data flag is present. With n="Sales", fl="10" and exef="2", the
         * delta holds manipulation 116 with stb did, n="Sales" and fmt l="10", followed by
         * manipulation 158 with stb did and exef=2. With no optional values, both manipulations
         * are skipped and only accept_sql_manipulation follows.
         */
        private String getEditSourceTableDeltaXML( RequestKeys keys ) throws XMLBuilderException,
                TaskRequestMalformedException
        {
                XMLBuilder delta = new XMLBuilder();
                // This value is required, so whichever manipulation is emitted carries a did
                // attribute from it.
                String sourceTableIDValue = this.srcTblTaskParam.getValue( keys );

                // pick up the new table name, format and execution values from the request
                String tableNameValue = this.tableNameTaskParam.getValue( keys );
                String tableFormatLeftValue = this.tableFormatLeftParam.getValue( keys );
                String tableFormatTopValue = this.tableFormatTopParam.getValue( keys );
                String tableFormatWidthValue = this.tableFormatWidthParam.getValue( keys );
                String tableFormatHeightValue = this.tableFormatHeightParam.getValue( keys );
                String tableExecutionActionValue = this.tableExecutionActionTaskParam.getValue( keys );
                String tableRefreshedDataValue = this.tableRefreshedDataParam.getValue( keys );

                delta.addChild( "vss" );
                delta.addChild( "vpr" );
                delta.addChild( "report_manipulations" );

                // The refresh type is read from the request again here rather than held in a local
                // like the other values.
                if( StringUtils.isNotEmpty( this.tableRefreshTypeTaskParam.getValue( keys ) )
                        || StringUtils.isNotEmpty( tableNameValue )
                        || StringUtils.isNotEmpty( tableFormatLeftValue )
                        || StringUtils.isNotEmpty( tableFormatTopValue )
                        || StringUtils.isNotEmpty( tableFormatWidthValue )
                        || StringUtils.isNotEmpty( tableFormatHeightValue ) )
                {
                        delta.addChild( "report_manipulation" );

                        // report_manipulation_method_edit_source_table = 0x74
                        delta.addValueTag( "report_manipulation_method", 116 );

                        delta.addChild( "stb" );

                        // set source table ID for which some property is being changed
                        delta.addAttribute( "did", sourceTableIDValue );

                        // set the new table name
                        if( StringUtils.isNotEmpty( tableNameValue ) )
                        {
                                // An omitted name adds no n attribute, so the stb carries only the
                                // properties that were supplied.
                                delta.addAttribute( "n", tableNameValue );
                        }
                        // set the new refresh type
                        if( StringUtils.isNotEmpty( this.tableRefreshTypeTaskParam.getValue( keys ) ) )
                        {
                                // The presence test uses the string value, but the attribute is
                                // written as the int from getIntValue.
                                delta.addAttribute( "tp", this.tableRefreshTypeTaskParam.getIntValue( keys ) );
                        }

                        // These are the same four checks as in the outer condition, so fmt is
                        // emitted only when a position or size is given.
                        if( StringUtils.isNotEmpty( tableFormatLeftValue )
                                || StringUtils.isNotEmpty( tableFormatTopValue )
                                || StringUtils.isNotEmpty( tableFormatWidthValue )
                                || StringUtils.isNotEmpty( tableFormatHeightValue ) )
                        {
                                delta.addChild( "fmt" );
                                if( StringUtils.isNotEmpty( tableFormatLeftValue ) )
                                {
                                        delta.addAttribute( "l", tableFormatLeftValue );
                                }
                                if( StringUtils.isNotEmpty( tableFormatTopValue ) )
                                {
                                        delta.addAttribute( "t", tableFormatTopValue );
                                }
                                if( StringUtils.isNotEmpty( tableFormatWidthValue ) )
                                {
                                        delta.addAttribute( "w", tableFormatWidthValue );
                                }
                                if( StringUtils.isNotEmpty( tableFormatHeightValue ) )
                                {
                                        delta.addAttribute( "h", tableFormatHeightValue );
                                }
                                // Closes fmt, so the next two closeElement calls end stb and then
                                // report_manipulation.
                                delta.closeElement();
                        }

                        // Ends stb.
                        delta.closeElement();
                        // Ends the first report_manipulation, so the second one, if emitted,
                        // becomes its sibling.
                        delta.closeElement();
                }

                // Execution action and refreshed-data flag go in a separate manipulation with
                // method 158 on the same table.
                if( StringUtils.isNotEmpty( tableExecutionActionValue ) || StringUtils.isNotEmpty( tableRefreshedDataValue ) )
                {
                        delta.addChild( "report_manipulation" );
                        delta.addValueTag( "report_manipulation_method", 158 );
                        delta.addChild( "stb" );
                        delta.addAttribute( "did", sourceTableIDValue );
                        // Each attribute is added only when its own value is present, so exef and
                        // bin can be sent independently.
                        if( StringUtils.isNotEmpty( tableExecutionActionValue ) )
                        {
                                delta.addAttribute( "exef", this.tableExecutionActionTaskParam.getIntValue( keys ) );
                        }
                        if( StringUtils.isNotEmpty( tableRefreshedDataValue ) )
                        {
                                delta.addAttribute( "bin", this.tableRefreshedDataParam.getIntValue( keys ) );
                        }
                        // Ends stb, and the next line ends the second report_manipulation.
                        delta.closeElement();
                        delta.closeElement();
                }

                // Written under report_manipulations after whichever manipulations were emitted,
                // including when none were.
                delta.addValueTag( "accept_sql_manipulation", 1 );
                // Ends report_manipulations, vpr and vss before the builder is rendered.
                delta.closeAll();

                return delta.toString();
        }

}
