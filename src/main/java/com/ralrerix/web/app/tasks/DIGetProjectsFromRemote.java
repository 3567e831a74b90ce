/*
 * Asks the server, through a raw XML command, for the projects on a remote server named by host
 * and port, and converts the XML reply into the task's output. processRequest reads the message
 * ID, server name and port, all required, and passes them to getfolderXML. That method wraps a
 * crrs command in the st/sst/st/cmd envelope and sends it on the current session. A null reply
 * leaves the output untouched, and server errors surface as TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/* ************************************
 * custom task to get remote projects
 * based on given 
 * 		message ID
 * 		remote server name and port
 * ************************************/
public class DIGetProjectsFromRemote extends AbstractAppTask {
	
	public static final String TASK_DESC = "Task to get remote projects";

	private static final String PARAM_MESSAGE_ID = "msgid";
	private static final String PARAM_SERVER_NAME = "serverName";
	private static final String PARAM_SERVER_PORT = "serverPort";

	protected  TaskParameterMetadata messageIDParam;
	protected  TaskParameterMetadata serverNameParam;
	protected  TaskParameterMetadata serverPortParam;
	
	public DIGetProjectsFromRemote() {
		this(TASK_DESC);
	}
	
	public DIGetProjectsFromRemote(String taskDescription) {
		
		super(taskDescription);
		addSessionStateParam(false /* not required */, null /* no default name */);

		// This shorter addParameterMetadata form gives no default, and all three parameters are
		// required, so checkForRequiredParameters rejects a request missing any of them.
		messageIDParam = addParameterMetadata(PARAM_MESSAGE_ID, "message id", 
				true /* is required */, null);
		
		serverNameParam = addParameterMetadata(PARAM_SERVER_NAME, "server name", 
				true /* is required */, null);
		
		serverPortParam = addParameterMetadata(PARAM_SERVER_PORT, "server port", 
				true /* is required */, null);
	}	
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {

        RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);
        
        WebIServerSession webSession = context.getWebIServerSession("sessionState", null);
        
        String strMessageID = messageIDParam.getValue(requestKeys);
        String strServerName = serverNameParam.getValue(requestKeys);
        // The port is read as an int and sent as the pot attribute.
        int strServerPort = serverPortParam.getIntValue(requestKeys);
        String projectsXML = null;
        
        try {
        	projectsXML = getfolderXML(webSession, strMessageID, strServerName, strServerPort);
        } catch (WebObjectsException woe) {
        	throw new TaskInternalException(woe);
        }
        
        // The converter runs only with a reply in hand; without one, nothing is written to output.
        if (projectsXML != null) {
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, projectsXML);		    
        }
  		
		return;
	}
	
	/**
	 * Needs an existing session whose ID has at least 32 characters, since that prefix is embedded
	 * as sid while the full ID sends the command.
	 */
	public String getfolderXML(WebIServerSession webSession, String prmMessageID, String prmServerName, int prmServerPort) 
			throws WebObjectsException {
		
		String sessionID = webSession.getSessionID(false); // no new session
		String resultXML = null;
	    XMLBuilder builder = null;
	        
	    builder = new XMLBuilder();
	    builder.addChild("st");
	    builder.addChild("sst");
	    builder.addChild("st");
	    builder.addChild("cmd");
	
	    builder.addChild("crrs");
	    builder.addAttribute("sid", sessionID.substring(0, 32));
	    builder.addAttribute("mid", prmMessageID);
	    builder.addAttribute("server_name", prmServerName);
	    builder.addAttribute("pot", prmServerPort);
	    builder.closeAll();
	        
	    try {
	    	// Any API failure is caught below and rethrown as WebObjectsException for
	    	// processRequest to wrap.
	    	resultXML = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(builder.toString(), sessionID, null /* default player*/,
	                0L, new IntWrapper(), new StringWrapper());
	    	
	    } catch (MSTRWebAPIException we) {
	    	 throw new WebObjectsException(we);
	    }
	
	    return resultXML;
	}


}
