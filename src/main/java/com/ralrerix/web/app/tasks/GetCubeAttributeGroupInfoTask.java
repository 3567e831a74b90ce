/*
 * Fetches attribute group information for a report instance. A command XML is built from the
 * session, message, optional table and attribute ids, then sent through the server session. The
 * reply is appended to the primary content with its line breaks escaped. If the send fails with
 * one particular error code, the instance status is polled and the command is sent once more.
 * Every other failure becomes a TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetCubeAttributeGroupInfoTask extends AbstractAppTask {
    
    // Report instance message ID
    public static final String PARAM_MESSAGE_ID = "msgid";  
    // Source table ID for EMMA cubes
    public static final String PARAM_TABLE_ID = "tableID";
    // Comma separated list of attributes representing the group
    public static final String PARAM_SELECTED_ATTRIBUTE_IDS = "selectedAttributeIds";
    
    /**
     * The three parameters are registered in the constructor; msgid and selectedAttributeIds are
     * required.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    protected TaskParameterMetadata tableIDParam;
    protected TaskParameterMetadata selectedAttributeIdsParam;
    
    /**
     * 
     * @EXCLUDE
     */
    protected GetCubeAttributeGroupInfoTask(String description) {
        super(description);
        addSessionStateParam(false, null);

        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null, "guid", null);
        tableIDParam = addParameterMetadata(PARAM_TABLE_ID, "source table ID for EMMA cube", false, null, "guid", null);
        // Required, with an empty-string default; the value is a comma-separated list of attribute
        // ids.
        selectedAttributeIdsParam = addParameterMetadata(PARAM_SELECTED_ATTRIBUTE_IDS, "", true, "", "string", null);
    }
    
    public GetCubeAttributeGroupInfoTask() {
        this("This task retrieves BindingTable/SQLPreview/DataPreview of a QBReport Instance");
    }
        
    @Override
    public void processRequest(TaskRequestContext request, TaskOutput out) throws TaskException {
        RequestKeys params = request.getRequestKeys();
        checkForRequiredParameters(params);
        // Only the sessionState key is used to find the session.
        WebIServerSession sessionState = request.getWebIServerSession("sessionState", null);
        String messageID = messageIDTaskParam.getValue(params);
        String tableID = tableIDParam.getValue(params);
        String attributeIDs = selectedAttributeIdsParam.getValue(params);
        WebReportInstance rin = null;
        
        String xmlResult = null;
        try {
            // The instance is fetched up front so that the retry path can poll its status.
            rin = sessionState.getFactory().getReportSource().getInstance(messageID);
                        
            String commandXml = getAttributeGroupInfoCommand(sessionState.getSessionID(false), messageID, tableID, rin, attributeIDs);
            xmlResult = commandXml;
                        
            // Escape the line breaks in the result
            xmlResult = xmlResult.replace("\r\n", "\\r\\n").replace("\r\n", "\\n").replace("\n", "\\n");
     
        } catch (WebObjectsException woe) {
            throw new TaskException(woe);
        }
        
        out.getPrimaryContent(true).append(xmlResult);
    }
    
    private static String getAttributeGroupInfoCommand(String sessionID, String messageID, String tableID, WebReportInstance rin, String attributeIDs) throws TaskException{
        XMLBuilder x = new XMLBuilder();
        x.addChild("st");
        x.addChild("sst");
        x.addChild("st");
        x.addChild("cmd");
        x.addChild("bagij");
        // Only the first 32 characters of the session id are sent. A shorter id throws
        // StringIndexOutOfBoundsException.
        x.addAttribute("sid", sessionID.substring(0,32));   
        // tbid is added only when a table id was supplied.
        if (StringUtils.isNotEmpty(tableID))
            x.addAttribute("tbid", tableID);
        
        x.addAttribute("mid", messageID);
        x.addChild("ats");
        // "A,B" gives two at elements under ats, with oid A and oid B.
        String[] attrs = StringUtils.split(attributeIDs, ",");
        for (int i=0; i<attrs.length; i++)
        {
            x.addChildTo("ats", "at");
            x.addAttribute("oid", attrs[i]);
        }
        // Every open element is closed before the builder is turned into a string.
        x.closeAll();

        String commandXml = null;
        try {
            commandXml = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(x.toString(), sessionID, null, 0L, new IntWrapper(), new StringWrapper());
        } catch (MSTRWebAPIException mwe) {
            // Only this error code leads to a retry. It is a single retry after pollStatusOnly,
            // and a second failure of any kind is wrapped in a TaskException.
            if (mwe.getErrorCode() == -2147206497){
                // Retry once after polling the instance status
                try {
                    rin.pollStatusOnly();
                    // Issue the command again
                    commandXml = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(x.toString(), sessionID, null, 0L, new IntWrapper(), new StringWrapper());
                } catch (WebObjectsException woe) {
                    throw new TaskException(woe);                    
                } catch (MSTRWebAPIException mwe2) {                    
                    throw new TaskException(mwe2);                    
                }            
            } else 
                throw new TaskException(mwe);
        }
        // The raw reply string from the server session is returned unchanged; the caller does the
        // escaping.
        return commandXml;
    }
}
