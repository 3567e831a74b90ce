/*
 * Handles a request to refresh a schema over the user's server session. processRequest first
 * checks a user privilege through the session. If the check throws or returns false, it fails with
 * the same localized message. Only after that does it read the optional schema id and flag and
 * call refreshSchema. refreshSchema builds an XML command by string concatenation, adds attributes
 * only when their values are set, and sends it with the full session id. processRequest ignores
 * the reply that refreshSchema returns.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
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

public class RefreshEngineSchemaTask extends AbstractAppTask {
    
    public static final String PARAM_SCHEMAID = "schemaid"; //$NON-NLS-1$
    public static final String PARAM_SCHEMAFLAG = "schemaflag"; //$NON-NLS-1$
    		
    protected TaskParameterMetadata schemaIDTaskParam;
    protected TaskParameterMetadata schemaFlagTaskParam;
    
    
    public RefreshEngineSchemaTask () {
        this("This task lets you refresh the engine schema");
    }
    
    protected RefreshEngineSchemaTask(String defaultDescription) {
        super(defaultDescription);
        this.addSessionStateParam(true,null);
        // Optional with default "", and an empty id makes refreshSchema leave out the rsesid
        // attribute.
        schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", false, "", "guid", null); //$NON-NLS-1$
        // Optional with default 0; any flag of 0 or less makes refreshSchema leave out the rsesaf
        // attribute.
        schemaFlagTaskParam = addParameterMetadata(PARAM_SCHEMAFLAG, "The flag with the action to be performed", false, 0, "int", null); //$NON-NLS-1$       
    }

    
     /**
     * Checks the user's privilege and asks the Intelligence Server to refresh
     * the engine schema.
     *
     * @param taskRequestContext
     * @param taskOutput
     *
     * @throws TaskException
     */
    @Override
    public void processRequest(TaskRequestContext taskRequestContext, TaskOutput taskOutput) throws TaskException {

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        // Check for required task request parameters.
        this.checkForRequiredParameters(requestKeys);

        // Starts false, so only an explicit true from the privilege check lets the request go on.
        boolean isAdmin = false;
        WebIServerSession iServerSession = taskRequestContext.getWebIServerSession("sessionState", null);
        try {
        	isAdmin = iServerSession.checkUserPrivilege(5);
        } catch(WebObjectsException woex) {
        	AppContext appContext = ((AppTaskRequestContext) taskRequestContext).getAppContext();
        	throw new TaskException(appContext.getMessages().getString("mstrWeb.728"));
        }
        
        if(!isAdmin) {
        	AppContext appContext = ((AppTaskRequestContext) taskRequestContext).getAppContext();
        	throw new TaskException(appContext.getMessages().getString("mstrWeb.728"));
        }

                
        // The parameters are read only after the privilege check has passed.
        String schemaID = schemaIDTaskParam.getValue(requestKeys);
        int schemaFlag = schemaFlagTaskParam.getIntValue(requestKeys);
        
                
        try {
        	// The server reply is dropped; only a thrown exception tells the caller that the
        	// refresh failed.
        	refreshSchema(iServerSession.getSessionID(false),schemaID,schemaFlag);
        } catch(WebObjectsException woex) {        	
        	throw new TaskException(woex);
        }
        
    }    
    
	protected String refreshSchema(String sessionID,String schemaID, int schemaFlag) throws TaskException{
		
		// Each optional piece first closes the previous quoted value, so their order matters. With
		// flag 2 and id "ABC" this gives <rses sid='S' rsesaf='2' rsesid='ABC' />, where S is the
		// first 32 characters of the session id; with flag 0 and an empty id it gives <rses
		// sid='S' />.
		String xmlCommand = "<st><sst><st><cmd><rses sid='" + sessionID.substring(0,32) +
			(schemaFlag > 0 ? ("' rsesaf='" + schemaFlag) : "") +
			(schemaID.equals("") ? "" : "' rsesid='" + schemaID) +
			"' />" +				
			"</cmd></st></sst></st>";
		
		try {
            // The full session id goes to the call as a separate argument, while the XML carries
            // only its 32-character prefix.
            return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlCommand,sessionID,null,0,new IntWrapper(),new StringWrapper());
		} catch (MSTRWebAPIException e) {
		    throw new TaskException(e);
		}							
	}    
    


}
