/*
 * Saves a report instance, given by its msgid, as a report definition in a folder and returns the
 * new object's ID and a display path. processRequest first fills in the folder, name and
 * description from an existing definition when an ID other than the Query Builder report's is
 * given without a folder. It then optionally converts the instance to a cube through XML built by
 * convertReportTaskManipulation. It restricts view modes, resolves a name, and saves through the
 * report server, either overwriting or retrying with timestamped names. Finally it walks the saved
 * object's ancestors to build a backslash-separated path and sends both results in a MSG_ID block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Date;

/**
 * Query Builder Task: SaveReportXDADefinitionTask.
 */

public class SaveReportXDADefinitionTask extends AbstractAppTask
{
    /**
     * Parameter to hold the RI message ID.
     */
    public static final String PARAM_MESSAGE_ID = "msgid";

    public static final String PARAM_NAME = "name";
    
    public static final String PARAM_DESC = "desc";
    
    public static final String PARAM_REPORT_ID = "reportid";
    
    public static final String PARAM_FOLDER_ID = "folderID";

    public static final String XML_INDEX = "qi";

    public static final String PARAM_CUBEREPORT = "isCube";

    public static final String PARAM_REFRESH_OPTION = "crb";
    
    public static final String PARAM_OVERWRITE = "overwrite";
    
    public static final String PARAM_AUTONAME = "autoName";

    /**
     *  The object ID of the Query Builder report.
     */
    private static final String QB_REPORT_ID = "A61B85F4485D3B953003B195E58B5138";


    /**
     * Handles set once in the constructor; processRequest reads every request value through them.
     */
    protected TaskParameterMetadata nameTaskParam;
    protected TaskParameterMetadata descTaskParam;
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata reportIDTaskParam;
    protected TaskParameterMetadata folderIDTaskParam;
    protected TaskParameterMetadata cubeReportTaskParam;
    protected TaskParameterMetadata refreshOptionTaskParam;
    protected TaskParameterMetadata overwriteTaskParam;
    protected TaskParameterMetadata autoNameTaskParam;

    public SaveReportXDADefinitionTask()
    {
        this("This task manipulates a report instance");
    }

    /**
     * Constructs a new {@link SaveReportXDADefinitionTask} object.
     */
    protected SaveReportXDADefinitionTask( String description )
    {
        super( description );
        // WARNING: Modifying the following statement may break application functionality since
        // the function depends on the parameters defined here.
        addSessionStateParam( false, null );
        // msgid, folderID and isCube are registered with the flag set to true and the rest with
        // false; overwrite and autoName also receive Boolean values of true and false as their
        // last argument.
        messageIDTaskParam = addParameterMetadata( PARAM_MESSAGE_ID, "Report Instance message ID", true, null );
        folderIDTaskParam = addParameterMetadata( PARAM_FOLDER_ID, "Folder ID", true, null );
        reportIDTaskParam = addParameterMetadata( PARAM_REPORT_ID, "Report ID", false, null );
        nameTaskParam = addParameterMetadata( PARAM_NAME, "Report Instance name", false, null );
        descTaskParam = addParameterMetadata( PARAM_DESC, "Report Instance description", false, null );
        cubeReportTaskParam = addParameterMetadata( PARAM_CUBEREPORT, "Is Cube report", true, null );  // The value from the incoming request is whether still a cube...
        refreshOptionTaskParam = addParameterMetadata( PARAM_REFRESH_OPTION, "Cube Refresh Option", false, null );
        overwriteTaskParam = addParameterMetadata( PARAM_OVERWRITE, "Overwrite existing report", false, Boolean.valueOf(true) );
        autoNameTaskParam = addParameterMetadata( PARAM_AUTONAME, "Whether to automatically save with a new name if the given one already exists", false, Boolean.valueOf( false ) );
    }

    /**
     * @link com.ralrerix.web.tasks.Task#processRequest
     */
    public void processRequest( TaskRequestContext context, TaskOutput output ) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        checkForRequiredParameters( keys );
        // The same session supplies the object, report and inbox factories and the session ID
        // passed to SaveAs.
        WebIServerSession session = context.getWebIServerSession( "sessionState", null );
        WebObjectsFactory factory = session.getFactory();
        WebReportSource reportSource = factory.getReportSource();
        WebReportInstance reportInstance = null;

        WebObjectSource objSource = factory.getObjectSource();
        WebObjectInfo webObject = null;

        String reportInstanceName = null;
        String reportInstanceDescription = null;
        String messageID = null;
        String reportID = null;
        String folderID = null;
        String tempReportID = null;
        boolean isCubeReport = false;
        String refreshOption = null;
        boolean overwrite = false;
        boolean autoName = false;

        // Get the param values from the task keys, session state
        reportInstanceName = nameTaskParam.getValue( keys );
        reportInstanceDescription = descTaskParam.getValue( keys );
        messageID = messageIDTaskParam.getValue( keys );
        reportID = reportIDTaskParam.getValue( keys );
        folderID = folderIDTaskParam.getValue( keys );
        isCubeReport = ( ( cubeReportTaskParam.getBooleanValue( keys ) ) );  // The value from the incoming request is whether still a cube...
        refreshOption = refreshOptionTaskParam.getValue( keys );
        overwrite = overwriteTaskParam.getBooleanValue( keys );
        autoName = autoNameTaskParam.getBooleanValue( keys );

        // Save As...
        if ( !QB_REPORT_ID.equals( reportID ) && StringUtils.isEmpty( folderID ) )
        {
            // Reached when reportID differs from QB_REPORT_ID and folderID is empty, which
            // includes a null reportID, since equals returns false for null. The definition's
            // parent folder becomes the target, and its name and description replace any that were
            // sent, so the copy is saved beside the existing report.
            tempReportID = reportID;
            try
            {
                webObject = objSource.getObject( tempReportID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, true );
                WebObjectInfo parentFolder = webObject.getParent();  // the folder holding the report
                folderID = parentFolder.getID();
                reportInstanceName = webObject.getName();
                reportInstanceDescription = webObject.getDescription();
            }
            catch( WebObjectsException e )
            {
                throw new TaskException( e );
            }
            catch( IllegalArgumentException ile )
            {
                throw new TaskException( ile );
            }
        }

        try
        {
            // The instance is looked up after the Save As step, so a bad reportID fails before the
            // instance is touched.
            reportInstance = reportSource.getInstance( messageID );
        }
        catch( WebObjectsException we )
        {
            throw new TaskException( we );
        }

        // For cube saves, reportInstance is replaced by the instance that applyChanges returns, so
        // the later view settings, message ID and SaveAs all act on the converted instance.
        if ( isCubeReport )
        {
            WebReportManipulation reportManipulator;
            try {
                reportManipulator = reportInstance.getReportManipulator();
            } catch (WebObjectsException e) {
                throw new TaskException(e);
            }
            
            // Fixed flags only, unlike the removal tasks, which choose flags by tbid.
            reportManipulator.setExecutionFlags(65536);
            reportManipulator.setResultFlags(131072);
           
            
            String t_reportManipulationText = null;
            if ( reportInstance != null )
                t_reportManipulationText = convertReportTaskManipulation( refreshOption );
            
            try
            {
                WebReportInstance tempReportInstance = reportManipulator.applyChanges( t_reportManipulationText );
            
                reportInstance = tempReportInstance;

                reportInstance.pollStatusOnly();
            }
            catch( WebObjectsException we )
            {
                throw new TaskException( we );
            }
            catch( WebReportValidationException wre )
            {
                throw new TaskException( wre );
            }
            
            // Set only after the conversion has been applied and polled, on the converted
            // instance.
            reportInstance.setSaveAsDisplayMode( 9 );  // cube
        }

        try
        {
            // Runs on every path, whether or not the cube branch already polled.
            reportInstance.pollStatusOnly();
        }
        catch( WebObjectsException e )
        {
            throw new TaskException( e );
        }
        
        // Restrict the view modes available for the saved report.
        WebViewMediaSettings settings;
        try {
            settings = reportInstance.getViewMediaSettings();
        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }
        // A fixed mask that does not depend on the request or on the cube choice.
        settings.setAvailableModes( 5632 );
        
        // Read after any conversion, so SaveAs gets the ID of the instance that was actually
        // converted.
        messageID = reportInstance.getMessageID();
        // A name can still be missing, for instance when no name was sent and folderID was, so the
        // Save As step was skipped; then the name and description come from reportID's definition
        // unless that ID is QB_REPORT_ID.
        if ( reportInstanceName == null )
        {
            // Original Report Name
            if ( !QB_REPORT_ID.equals( reportID ) )
            {
                try
                {
                    webObject = objSource.getObject( reportID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, true );
                    reportInstanceName = webObject.getName();
                    reportInstanceDescription = webObject.getDescription();
                }
                catch( WebObjectsException e )
                {
                    throw new TaskException( e );
                }
                catch( IllegalArgumentException ile )
                {
                    throw new TaskException( ile );
                }
            }
        }
        // Nothing is saved without a name; the two else branches at the end report which input was
        // lacking.
        if ( reportInstanceName != null )
        {
            String newReportID = null;
            try
            {
                reportInstance.pollStatusOnly();
                // Saving goes through the report server from DSSXMLClassFactory's session instance
                // rather than through the web objects factory used so far.
                IDSSXMLReportServer reportServer = DSSXMLClassFactory.getServerSessionInstance().getReportServer();

                int saveDisplayMode = ( isCubeReport ? 9 : 1 );  // cube : report

                // The overwrite and non-overwrite paths pass different fixed flag values to
                // SaveAs. With overwrite, the call is made once and a web API exception falls
                // through to the outer catch.
                if ( overwrite )
                    newReportID = reportServer.SaveAs( session.getSessionID(), messageID, folderID, reportInstanceName, reportInstanceDescription,
                            0, 4128, saveDisplayMode, -1 );
                else
                {
                    
                    // Keep trying until we succeed
                    // We also want to give users the option to automatically name the report when that conflict arises
                    boolean success = false;
                    // Without autoName the loop runs once, because success or a thrown
                    // TaskException ends it. With autoName, each pass builds a new name from the
                    // current time, and only the error code checked below leads to another pass.
                    while ( !success )
                    {
                        try
                        {
                            // Truncate to 220 characters and append the date and time
                                String defaultName = reportInstanceName;
                            if ( autoName )
                            {
                                Date now = new Date();
                                // For example, a 300-character name keeps its first 220 characters
                                // and gets Date.toString appended with no separator, while a
                                // 50-character name is kept whole. The base is always
                                // reportInstanceName, so timestamps never pile up across retries.
                                defaultName = reportInstanceName.substring( 0, Math.min( reportInstanceName.length(), 220 ) ) + now.toString();
                            }
                            newReportID = reportServer.SaveAs( session.getSessionID(), messageID, folderID, defaultName, reportInstanceDescription,
                                    0, 4102, saveDisplayMode, -1 );

                            success = true;
                        }
                        catch ( MSTRWebAPIException mwe )
                        {
                            // Only this one error code triggers a retry, and only with autoName;
                            // any other code, or this code without autoName, ends the save with a
                            // TaskException.
                            if ( autoName && mwe.getErrorCode() == -2147217373 )
                            {
                                // Name already taken: retry with a new timestamped name
                                continue;
                        }
                            else
                            {
                                mwe.printStackTrace();
                                throw new TaskException( mwe );
                            }
                    }
                    }
                }
            }
            catch( WebObjectsException we )
            {
                // These outer catches wrap failures from polling, from obtaining the report server
                // and from the overwrite SaveAs, which all bypass the retry loop.
                throw new TaskException( we );
            }
            catch( MSTRWebAPIException mwe )
            {
                   mwe.printStackTrace();
                throw new TaskException( mwe );
            }
            
            WebObjectInfo reportObject;
            String reportName=null;

            try {
                // The saved object is read back by the returned ID to get its stored name and its
                // ancestor chain for the path.
                reportObject = objSource.getObject(newReportID, 
                                        3, true);

                reportName = reportObject.getName();
                
            } catch (WebObjectsException e) {
                throw new TaskException(e);
            } catch (IllegalArgumentException ile) {
                throw new TaskException(ile);
            }

            StringBuffer reportPath = new StringBuffer(256);

            SimpleList ancestors=reportObject.getAncestors();

            // badpath drops the whole folder part when a displayed folder has no name, so the path
            // falls back to the report name alone.
            boolean badpath = false;
            String g_my_reports_folderID = null;
            String g_public_objects_folderID = null;
            
            try {
                // These two folder IDs mark where the displayed path may start; a chain containing
                // neither yields just the report name.
                g_my_reports_folderID = objSource.getFolderID(20);
                g_public_objects_folderID = objSource.getFolderID(7);
            } catch (WebObjectsException e) {
                throw new TaskException(e);
            } catch (IllegalArgumentException iae) {
                throw new TaskException(iae);
            }
            
            // Once set, displaypath stays true, so the matching folder and every folder after it
            // in the chain are appended.
            boolean displaypath=false;

            AppContext appContext = ((AppTaskRequestContext) context).getAppContext();
            Messages m = null;
            m = appContext.getMessages();
            // The two anchor folders are shown under names read from the application's messages,
            // not under their own display names.
            String tmpMyReportFolderName = m.getString("mstrWeb.3");
            String tmpPublicFolderName = m.getString("mstrWeb.2");
            String tmpFolderName = null;
            String folderID2 = null;
            // Skip the first ancestor, the project
            for(int i=1;i<ancestors.size();i++)
            {
                // Example: with ancestors project, Root, Public Objects, Sales in the order
                // returned, Root is skipped because displaypath is still false, giving the public
                // folder's message name, a backslash, then Sales.
                WebObjectInfo intermediateObj = (WebObjectInfo)ancestors.item(i);
                folderID2 = intermediateObj.getID();
                tmpFolderName = intermediateObj.getDisplayName();
                if (g_my_reports_folderID.equals(folderID2) )
                {
                    displaypath = true;
                    tmpFolderName = tmpMyReportFolderName;
                } 
                else if (g_public_objects_folderID.equals(folderID2) )
                {
                    displaypath = true;
                    tmpFolderName = tmpPublicFolderName;
                }
                
                if ( displaypath )
                {
                    if ((tmpFolderName)==null)
                    {
                        badpath=true;
                        break;
                    } else if (tmpFolderName.length()<=0) {
                        badpath=true;
                        break;
                    }
                    // The first folder is inserted without a separator; each later one is preceded
                    // by a backslash.
                    if (reportPath.length()<=0) 
                        reportPath=reportPath.insert(0,tmpFolderName);
                   else 
                        reportPath=reportPath.append("\\").append(tmpFolderName);
                }
            }
            if (badpath) 
                reportPath.setLength(0);

            // The report name always ends the path, for example Sales\Revenue, or just Revenue
            // when no folder part survived.
            if (reportPath.length()<=0) 
                reportPath = reportPath.insert(0, reportName);
            else 
                reportPath = reportPath.append("\\").append(reportName);
            
            // Output is written only for a non-null new ID: did holds the saved definition's ID
            // and path holds the display path built above.
            if ( newReportID != null )
            {
                Block block = BlockFactory.getInstance().newBlock();
                block.setName( "MSG_ID" );
                block.setOrCreateProperty( "did", "String", newReportID );
                block.setOrCreateProperty( "path", "String", reportPath.toString() );
                context.setRootBlock( block, output.getPrimaryContent( true ) );
            }
        }
        else if ( reportID != null )
        {
            // Name is a required parameter
            throw new TaskException( "Please provide the new report's name" );
        }
        else
        {
            // Or a reportID wherefrom we can get the name
            throw new TaskException( "You must provide the report ID for existing reports or a name for new reports" );
        }
    }

    /**
     * Returns false without using its arguments; being protected and non-final, it can be
     * overridden.
     */
    protected boolean handleCubePublishException( WebObjectsException we, WebIServerSession session ) throws TaskException
    {
        return false;
    }

    /**
     * @param refreshOption cube refresh option written as the crb attribute, or null to leave it out
     *
     * @return the report manipulation XML
     */
    protected String convertReportTaskManipulation( String refreshOption ) throws TaskException
    {
        // Uses the same vss, vpr, report_manipulations and report_manipulation nesting as the
        // removal tasks. A cube element with a crb attribute is added only when refreshOption is
        // non-null; the test is for null, not emptiness, so any non-null value is written.
        XMLBuilder xmlBuilder = new XMLBuilder();

        xmlBuilder.addChild( "vss" );

        xmlBuilder.addChild( "vpr" );
        xmlBuilder.addAttribute( "vdx", "" );

        xmlBuilder.addChild( "report_manipulations" );

        xmlBuilder.addChild( "report_manipulation" );
        {
            xmlBuilder.addChild( "report_manipulation_method" );
            xmlBuilder.addRawText( "110" );    // convert to cube
            xmlBuilder.closeElement();

            if ( refreshOption != null )
            {
                xmlBuilder.addChild( "cube" );
                xmlBuilder.addAttribute( "crb", refreshOption );
                xmlBuilder.closeElement();
            }

        }
        // Ends report_manipulation, so the accept flags become its siblings.
        xmlBuilder.closeElement();

        xmlBuilder.addChild( "accept_sql_manipulation" );
        xmlBuilder.addRawText( "1" );
        xmlBuilder.closeElement();

        xmlBuilder.addChild( "accept_partial_result" );
        xmlBuilder.addRawText( "1" );

        // accept_partial_result is left open here; closeAll is relied on to end it with the
        // remaining outer elements.
        xmlBuilder.closeAll();

        String reportManipulationText = xmlBuilder.toString();

        return reportManipulationText;
    }

}
