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
 * This task executes the commands necessary to change the alternate source
 * for one or more tables in an in-memory report instance
 * </p>
 */
public class DIEditEmmaIRRSourceTableTask extends AbstractAppTask
{
        /**
         * Used as the task description when the no-argument constructor is used.
         */
        private static final String TASK_DESC = "task to edit Emma IRR source table";

        /**
         * This is the parameter value for the source type of the alternate source. This can either be a 0 for URL or a 1 for single source table.
         * </p>
         */
        public static final String PARAM_SOURCE_TYPE = "sourceType";

        /**
         * This is the comma separated list of source table ids whose alternate source has to be changed.
         * The alternate source data is only applied when a single table is passed in.
         * </p>
         */
        public static final String PARAM_TABLES = "tables";

        /**
         * comma separated flags, one per table, specifying whether to delete the alternate source table
         * </p>
         */
        public static final String PARAM_DELETE_SOURCES = "deleteTables";

        /**
         * array of table refresh types.
         * </p>
         */
        public static final String PARAM_REFRESH_TYPES = "refreshTypes";

        /**
         * parameter name to specify the url
         * </p>
         */
        public static final String PARAM_URL = "url";

        /**
         * parameter name to specify the Database role ID
         * </p>
         */
        public static final String PARAM_DB_ROLE_ID = "dbRoleID";

        /**
         * parameter name to specify the Database namespace
         * </p>
         */
        public static final String PARAM_DB_NAMESPACE = "dbNamespace";

        /**
         * parameter name to specify the Database table name
         * </p>
         */
        public static final String PARAM_DB_TABLE_NAME = "dbTableName";

        /**
         * parameter name to specify the report instance message id
         * </p>
         */
        public static final String PARAM_MESSAGE_ID = "msgid";

        protected TaskParameterMetadata msgIDTaskParam;
        protected TaskParameterMetadata sourceTypeTaskParam;
        protected TaskParameterMetadata tablesTaskParam;
        protected TaskParameterMetadata deleteSourcesTaskParam;
        protected TaskParameterMetadata refreshTypesTaskParam;
        protected TaskParameterMetadata urlTaskParam;
        protected TaskParameterMetadata dbRoleIDTaskParam;
        protected TaskParameterMetadata dbNamespaceTaskParam;
        protected TaskParameterMetadata dbTableNameTaskParam;

        // attributes showing the type of alternate source for a table
        private static final int SOURCE_TYPE_URL = 0;
        /**
         * Other source type values are accepted, but they add no alternate source data to the
         * delta.
         */
        private static final int SOURCE_TYPE_SINGLE_TABLE = 1;

        public DIEditEmmaIRRSourceTableTask( String taskDescription )
        {
                super( taskDescription );

                addSessionStateParam( false, null );

                this.msgIDTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "report instance message id", true, null,
                        "guid", null );
                this.sourceTypeTaskParam = addParameterMetadata( PARAM_SOURCE_TYPE, "type of the alternate source",
                        true, null, "int", null );
                this.tablesTaskParam = addParameterMetadata( PARAM_TABLES, "array of table ids", true, null, "string",
                        null );
                this.deleteSourcesTaskParam = addParameterMetadata( PARAM_DELETE_SOURCES,
                        "array of flags each of which specifies whether to delete the alternate source table or not",
                        false, null, "string", null );
                this.refreshTypesTaskParam = addParameterMetadata( PARAM_REFRESH_TYPES, "array of refresh types", false,
                        null, "string", null );
                this.urlTaskParam = addParameterMetadata( PARAM_URL,
                        "URL of the alternate source if source type is URL", false, null, "string", null );
                this.dbRoleIDTaskParam = addParameterMetadata( PARAM_DB_ROLE_ID,
                        "DB role id of the alternate source if source type is single WH table", false, null, "guid",
                        null );
                this.dbNamespaceTaskParam = addParameterMetadata( PARAM_DB_NAMESPACE,
                        "DB namespace of the alternate source if source type is single WH table", false, null, "string",
                        null );
                this.dbTableNameTaskParam = addParameterMetadata( PARAM_DB_TABLE_NAME,
                        "DB table name of the alternate source if source type is single WH table", false, null,
                        "string", null );
        }

        public DIEditEmmaIRRSourceTableTask()
        {
                this( TASK_DESC );
        }

        /**
         * Checks that the per-table arrays line up with the table list, then applies one method
         * 166 manipulation per table.
         */
        public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
        {
                RequestKeys keys = context.getRequestKeys();
                checkForRequiredParameters( keys );

                String messageIdValue = this.msgIDTaskParam.getValue( keys );
                // The source type is registered as a required int, and a value that is not numeric
                // throws NumberFormatException here, before the session is used.
                int sourceTypeValue = Integer.parseInt( this.sourceTypeTaskParam.getValue( keys ) );
                String[] tablesValue = StringUtils.split( this.tablesTaskParam.getValue( keys ), "," );
                String[] deleteSourcesValue;

                String deleteSrcValue = this.deleteSourcesTaskParam.getValue( keys );

                // When the flags are omitted, the array is filled with empty strings of the same
                // length as the table list, so no delete attribute is written and the length check
                // passes.
                if( deleteSrcValue == null )
                {
                        deleteSourcesValue = new String[tablesValue.length];
                        for( int i = 0; i < deleteSourcesValue.length; i++ )
                        {
                                deleteSourcesValue[i] = "";
                        }
                }
                else
                {
                        deleteSourcesValue = StringUtils.split( deleteSrcValue, "," );
                }

                String[] refreshTypesValue;
                String refreshTypeValue = this.refreshTypesTaskParam.getValue( keys );
                // Omitted refresh types are filled with empty strings in the same way, so no crt
                // attribute is written.
                if( refreshTypeValue == null )
                {
                        refreshTypesValue = new String[tablesValue.length];
                        for( int i = 0; i < refreshTypesValue.length; i++ )
                        {
                                refreshTypesValue[i] = "";
                        }
                }
                else
                {
                        refreshTypesValue = StringUtils.split( refreshTypeValue, "," );
                }

                // Every table needs exactly one delete flag and one refresh type. For example,
                // tables "A,B" with refreshTypes "1" is rejected.
                if( tablesValue.length != deleteSourcesValue.length || tablesValue.length != refreshTypesValue.length )
                {
                        throw new TaskException( "Invalid parameters" );
                }

                String url = null, dbRoleID = null, dbNamespace = null, dbTableName = null;

                // The next 4 parameters are valid only if a single table is passed
                if( tablesValue.length == 1 )
                {
                        // Only the parameters for the chosen source type are read, and the others
                        // stay null.
                        switch( sourceTypeValue )
                        {
                                case SOURCE_TYPE_URL:
                                        url = this.urlTaskParam.getValue( keys );
                                        break;
                                case SOURCE_TYPE_SINGLE_TABLE:
                                        dbRoleID = this.dbRoleIDTaskParam.getValue( keys );
                                        dbNamespace = this.dbNamespaceTaskParam.getValue( keys );
                                        dbTableName = this.dbTableNameTaskParam.getValue( keys );
                                        break;
                        }
                }

                WebIServerSession session = context.getWebIServerSession( "sessionState", null );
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
                        manip.setExecutionFlags( 17301504 );
                        manip.setResultFlags( 1234833824 );

                        xmlDelta = getEditSourceTableDeltaXML( sourceTypeValue, tablesValue, deleteSourcesValue,
                                refreshTypesValue, url, dbRoleID, dbNamespace, dbTableName );

                        // Editing yields a new instance whose message ID replaces the incoming
                        // one.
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

                if( messageIdValue != null )
                {
                        BlockFactory factory_ = BlockFactory.getInstance();
                        Block rootBlock = factory_.newBlock();
                        rootBlock.setName( "ROOT" );

                        rootBlock.setOrCreateProperty( PARAM_MESSAGE_ID, "String", messageIdValue );
                        context.setRootBlock( rootBlock, output.getPrimaryContent( true ) );
                }
        }

        /**
         * Creates the delta xml that edits the given source tables
         * @param sourceType the type of the alternate source
         * @param tables the IDs of the tables to edit
         * @param deleteSourcesValue per table flags whether to delete the alternate source table
         * @param refreshTypesValue per table refresh types
         * @param url the alternate source URL
         * @param dbRoleID the DB role id of the alternate source table
         * @param dbNamespace the DB namespace of the alternate source table
         * @param dbTableName the DB table name of the alternate source table
         * @return the delta xml
         */
        private String getEditSourceTableDeltaXML( int sourceType, String[] tables, String[] deleteSourcesValue,
                String[] refreshTypesValue, String url, String dbRoleID, String dbNamespace, String dbTableName ) throws TaskException
        {
                XMLBuilder delta = new XMLBuilder();

                delta.addChild( "vss" );
                delta.addChild( "vpr" );
                delta.addChild( "report_manipulations" );

                // One report_manipulation is written per table, so index i addresses the matching
                // entries in the parallel arrays.
                for( int i = 0; i < tables.length; i++ )
                {
                        delta.addChild( "report_manipulation" );

                        // manipulation method 0xA6 edits the Emma IRR source table
                        delta.addValueTag( "report_manipulation_method", 166 );

                        delta.addChild( "stb" );
                        delta.addAttribute( "tbid", tables[i] );
                        // An empty entry means the attribute is left off, which leaves that
                        // property of the table unchanged.
                        if( !StringUtils.isEmpty( refreshTypesValue[i] ) )
                        {
                                delta.addAttribute( "crt", refreshTypesValue[i] );
                        }

                        if( !StringUtils.isEmpty( deleteSourcesValue[i] ) )
                        {
                                delta.addAttribute( "delete", deleteSourcesValue[i] );
                        }

                        // Add the alternate source data only if a single table is being
                        // processed by this
                        if( tables.length == 1 )
                        {
                                switch( sourceType )
                                {
                                        case SOURCE_TYPE_URL:
                                                // add the alternate source URL
                                                if( !StringUtils.isEmpty( url ) )
                                                {
                                                        delta.addChild( "url" );
                                                        delta.addValueTag( "address", url );
                                                        delta.closeElement();
                                                }

                                                break;

                                        case SOURCE_TYPE_SINGLE_TABLE:
                                                // add the alternate source table data
                                                if( !StringUtils.isEmpty( dbRoleID ) && !StringUtils.isEmpty( dbTableName ) )
                                                {
                                                        delta.addChild( "dtable" );
                                                        delta.addAttribute( "dbiid", dbRoleID );
                                                        delta.addAttribute( "n", dbTableName );
                                                        if( !StringUtils.isEmpty( dbNamespace ) )
                                                        {
                                                                delta.addAttribute( "ns", dbNamespace );
                                                        }

                                                        delta.closeElement();
                                                }

                                                break;
                                }
                        }

                        // Closes stb and then this table's report_manipulation.
                        delta.closeElement();
                        delta.closeElement();
                }

                delta.addValueTag( "accept_sql_manipulation", 1 );
                delta.closeAll();

                return delta.toString();
        }
}
