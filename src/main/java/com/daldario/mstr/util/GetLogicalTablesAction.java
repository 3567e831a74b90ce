/*
 * Web task that sends an 'rts' XML command for a schema instance to the server and writes the
 * reply into the task output. The default constructor registers the session-state parameter and a
 * 'schemaid' parameter. processRequest reads both, builds and sends the command through
 * getLogicalTablesCommand, and lets the XML/JSON converter fill the output.
 */
package com.daldario.mstr.util;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetLogicalTablesAction extends AbstractAppTask
{
    private static final String PARAM_SCHEMAID = "schemaid";

    /**
     * Set only by the public constructor; the protected constructor leaves it null.
     */
    protected TaskParameterMetadata schemaIDTaskParam = null;
    
    /**
     * Default constructor for <code>GetLogicalTablesAction</code>.
     * Its description is "This task loads all logical tables in the 
     * project".
     */
    public GetLogicalTablesAction()
    {
        super("This task loads all logical tables in the project");
        
        // processRequest later reads the session through this 'sessionState' parameter.
        this.addSessionStateParam(true, (String)null);
        
        this.schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
            "The schema id to be worked on", false, "", "guid", (String)null);
    }

    /**
     * Constructor for <code>GetLogicalTablesAction</code> that takes 
     * a custom description.
     * @param desc
     *            The description of this task.
     */
    protected GetLogicalTablesAction(String desc)
    {
        super(desc);
        
        this.addSessionStateParam(true, (String)null);
    }
    
    /**
     * Writes the server's reply to "rts" for the schema instance of "schemaid" to the task output.
     */
    public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException
    {
        RequestKeys requestKeys = ctx.getRequestKeys();
        // Checks the request against the registered parameters before the session is looked up.
        checkForRequiredParameters(requestKeys);
        WebIServerSession session = ctx.getWebIServerSession("sessionState", (String)null);
        try {
            // The full session ID goes to getLogicalTablesCommand, which truncates it only inside
            // the command.
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(ctx, output,
                getLogicalTablesCommand(session.getSessionID(false), schemaIDTaskParam.getValue(requestKeys)));
        } catch (WebObjectsException e) {
            // Both API exception kinds are wrapped in TaskException, the only checked exception
            // this method declares.
            throw new TaskException(e);
        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    public String getLogicalTablesCommand (String sessionId, String schemaInstanceId) throws MSTRWebAPIException{
    	
    	XMLBuilder xml = ParserUtils.basicXMLBbuilder();
    	xml.addChild("rts");
    	// Only the first 32 characters go into sid, so a shorter session ID throws
    	// StringIndexOutOfBoundsException.
    	xml.addAttribute("sid", sessionId.substring(0, 32));
    	xml.addAttribute("siid", schemaInstanceId);
    		
    	// Closes all open elements so that toString returns complete XML.
    	xml.closeAll();
    	// The untruncated session ID is passed to sendXMLCommand, and the raw reply string is
    	// returned.
    	return DSSXMLClassFactory.getServerSessionInstance()
    			.sendXMLCommand(xml.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper());
    }
}
