/*
 * Changes an Intelligence Server user's password from request parameters alone: server, user ID,
 * old and new password, and an optional port. processRequest fills a session object from the
 * factory with the server, port, login and old password, sets the authentication mode, and calls
 * changePassword with the old and new passwords. One specific server error code is turned into a
 * localized library message that keeps the same code. Every other WebObjectsException is wrapped
 * unchanged.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Locale;

/**
 * This task connects to the Intelligence Server to update the
 * password for a user. <br/>
 * Input parameters: <ul>
 * <li> server - The name of the Intelligence Server</li>
 * <li> userid - The name of the Intelligence Server user
 * <li> oldPassword - The current password for the user </li>
 * <li> newPassword - The new password for the user</li>
 * <li> port (optional)- the port used by the Intelligence Server</li>
 * </ul>
 */
public class ChangePasswordTask extends AbstractAppTask {
	public static final String PARAM_NAME_SERVER = "server";
	public static final String PARAM_NAME_OLD_PASSWORD = "oldPassword";
    public static final String PARAM_NAME_NEW_PASSWORD = "newPassword";
    public static final String PARAM_NAME_LOGIN = "userid";
    public static final String PARAM_NAME_PORT = "port";
   
    private static final String TASK_DESC = "This task allows the user to change the password.";

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * every parameter is registered when the object is built.
	 */
	protected TaskParameterMetadata serverTaskParam = addParameterMetadata(
	        PARAM_NAME_SERVER,	        
	        "The machine name (or IP) of the RalreRix Intelligence " +
            "Server to connect to.", true, null);

	protected TaskParameterMetadata loginTaskParam = addParameterMetadata(
	        PARAM_NAME_LOGIN,	        
	        "The User ID of the RalreRix User to use.", true, null);
	
	protected TaskParameterMetadata oldPasswordTaskParam = addParameterMetadata(
            PARAM_NAME_OLD_PASSWORD,            
            "The old password for the specified RalreRix user.", 
            true, null);
	
	protected TaskParameterMetadata newPasswordTaskParam = addParameterMetadata(
            PARAM_NAME_NEW_PASSWORD,            
            "The new password for the specified RalreRix user.", 
            true, null);
	
	protected TaskParameterMetadata authModeTaskParam ;
	
	
	/**
	 * Optional, with default "0" and type "int". When the request has no port, getIntValue yields
	 * 0, and that value goes to setServerPort.
	 */
	protected TaskParameterMetadata portTaskParam = addParameterMetadata(
            PARAM_NAME_PORT,            
            "The port property of the RalreRix Intelligence Server", 
            false, "0", "int", null);
			
	
	public ChangePasswordTask() {
		super(TASK_DESC);
	}

	
	public void processRequest(TaskRequestContext trc, MarkupOutput to)
	    throws TaskException
	{
        checkForRequiredParameters(trc.getRequestKeys());

	    RequestKeys rKeys = trc.getRequestKeys();
        checkForRequiredParameters(rKeys);
        
	    String serverName = serverTaskParam.getValue(rKeys);
		String loginID = loginTaskParam.getValue(rKeys);
		String oldPasswd = oldPasswordTaskParam.getValue(rKeys);
		String newPasswd = newPasswordTaskParam.getValue(rKeys);
		int portNumber = portTaskParam.getIntValue(rKeys);
		
		// The session comes from the factory singleton, not from the request context, so no
		// existing user session is needed for this task.
		WebObjectsFactory wof = WebObjectsFactory.getInstance();
		WebIServerSession wiSession = wof.getIServerSession();
		wiSession.setServerName(serverName);
		wiSession.setServerPort(portNumber);		
		wiSession.setLogin(loginID);
		// The session authenticates with the old password, and changePassword also receives it
		// explicitly alongside the new one.
		wiSession.setPassword(oldPasswd);
		// standard authentication
		wiSession.setAuthMode(1);
		
		try {					
			wiSession.changePassword(oldPasswd, newPasswd);						
		} catch (WebObjectsException e) {			
		    // Only this error code gets a replacement message; the code itself is passed through
		    // to TaskInternalException.
		    if(e.getErrorCode() == -2147213792){
		    	Locale locale = null;	            
	            // The locale is taken from the factory's session when both are available.
	            // Otherwise it stays null when the message is looked up.
	            if(WebObjectsFactory.getInstance() != null && WebObjectsFactory.getInstance().getIServerSession() != null)
	            	locale = WebObjectsFactory.getInstance().getIServerSession().getLocale();

		    	String stringNewPwd = ErrorMsgLib.getAndFormatString(locale, -2147216959);		    	
		      	throw new TaskInternalException(e.getErrorCode(),stringNewPwd);
		    }else
		    	throw new TaskInternalException(e);		    
		}
	}

	 
}
