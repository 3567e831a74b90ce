/*
 * Renames a metadata object by sending an XML command through the user's server session.
 * processRequest gets the session from the request context and passes its full id to
 * applyManipulation. That method reads the object id, type and name parameters and builds a
 * move_object element from them. It sends the element and returns the server's reply XML. When the
 * reply is not null, processRequest hands it to the shared converter, which fills the task output.
 * Send failures and session errors are both rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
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

public class RenameObjectTask  extends AbstractAppTask {    
    
    public static final String PARAM_OBJECTID = "objectid"; //$NON-NLS-1$
    public static final String PARAM_OBJECTTYPE = "objecttype"; //$NON-NLS-1$
    public static final String PARAM_OBJECTNAME = "objectname"; //$NON-NLS-1$
    		
    protected TaskParameterMetadata objectIDTaskParam;
    protected TaskParameterMetadata objectTypeTaskParam;
    protected TaskParameterMetadata objectNameTaskParam;
    
    
    public RenameObjectTask() {    	
        super("This task saves the object from the metadata");
        this.addSessionStateParam(false,null);
        // All three parameters are required: the id and name default to "", while the type has no
        // default and is read as an int.
        objectIDTaskParam = addParameterMetadata(PARAM_OBJECTID, "The object id to be deleted", true, "", "guid", null); //$NON-NLS-1$
        objectTypeTaskParam = addParameterMetadata(PARAM_OBJECTTYPE, "The object type to be deleted", true, null, "int", null); //$NON-NLS-1$
        objectNameTaskParam = addParameterMetadata(PARAM_OBJECTNAME, "The object name to be deleted", true, "", "simplestring", null); //$NON-NLS-1$
    }    
    
    /**
     * Sends the rename command to the Intelligence Server and converts the
     * returned XML into the task output.
     *
     * @param taskRequestContext
     * @param taskOutput
     *
     * @throws com.ralrerix.web.tasks.TaskException
     */
    @Override
    public void processRequest(TaskRequestContext taskRequestContext, TaskOutput taskOutput) throws TaskException {

        AppTaskRequestContext appTaskRequestContext = (AppTaskRequestContext)taskRequestContext;

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        // Check for required task request parameters.
        this.checkForRequiredParameters(requestKeys);


        WebIServerSession iServerSession = appTaskRequestContext.getWebIServerSession("sessionState", null);

        Object result = null;

        String resultXML = null;
        try {
        	// The untruncated session id is passed in; applyManipulation shortens it only for the
        	// sid attribute.
        	resultXML = applyManipulation(iServerSession.getSessionID(false), requestKeys);
        } catch(WebObjectsException woex) {
        	throw new TaskException(woex);
        }
        
        // A null reply leaves the task output untouched.
        if (resultXML != null) {                         
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(taskRequestContext, taskOutput, resultXML);
        }
    }    

    
	protected String applyManipulation(String sessionID, RequestKeys requestKeys) throws TaskException{
				
		// The parameters are read here rather than in processRequest, so a subclass that overrides
		// this method controls which values go into the command.
		String objectID = objectIDTaskParam.getValue(requestKeys);
		int objectType = objectTypeTaskParam.getIntValue(requestKeys);		
		String objectName = objectNameTaskParam.getValue(requestKeys);
		
				
		// move_object is added as a child of the builder that ParserUtils returns, so any wrapping
		// elements come from that helper.
		XMLBuilder moveTableBuilder = ParserUtils.basicXMLBbuilder();

        moveTableBuilder.addChild("move_object");
        // Only the first 32 characters of the session id go into the command, the same as in the
        // schema refresh task.
        moveTableBuilder.addAttribute("sid", sessionID.substring(0,32));
        moveTableBuilder.addAttribute("oid", objectID);
        moveTableBuilder.addAttribute("ot", objectType);
        moveTableBuilder.addAttribute("n", objectName);

        // All open elements are closed before the builder is turned into the string that is sent.
        moveTableBuilder.closeAll();
        
		try {
            // The full session id goes to the call as a separate argument, and the server's reply
            // string is returned as is.
            return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(moveTableBuilder.toString(),sessionID,null,0,new IntWrapper(),new StringWrapper());
		} catch (MSTRWebAPIException e) {
		    throw new TaskException(e);
		}			
	}
}
