/*
 * Lets an admin task connect or disconnect the cluster admin to a named server, chosen by the
 * request's action parameter. processRequest validates the required parameters, reads server, port
 * and action, and delegates to the static connectServer or disConnectServer, turning any
 * WebException into a TaskException. connectServer takes the port from the request or, when that
 * is empty, from the system default preferences, reads both pool sizes from the same preferences,
 * and hands everything to WebClusterAdmin.connect. The class also builds parameter maps keyed by
 * this task's names and locates per-server token files under a configured folder.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.admin.beans.AdminServersHelper;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tags.Log;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebClusterAdmin;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebServerAdminTask extends AbstractAppTask {
	/**
	 * Passed to connectServer as the locale id that ErrorMsgLib converts to a Java Locale when it
	 * formats the connection failure message.
	 */
	private static final int LOCALE_ID = 1033;
	private static final String TASK_DESC =
        "This will connect/disconnect RalreRix web server to Intelligence server) and setup/delete trust relationship with Intelligence server.";
    
	public WebServerAdminTask() {
		super(TASK_DESC);
	}
	
    // Task parameters
    protected static final String PARAM_NAME_SERVER = "server";
    protected static final String PARAM_NAME_PORT = "port";    
    protected static final String PARAM_NAME_ACTION = "action";    
    /**
     * Username, password, authmode and webapp have no parameter metadata registered in this class,
     * so processRequest reads only server, port and action.
     */
    protected static final String PARAM_NAME_USERNAME = "username";
    protected static final String PARAM_NAME_PASSWORD = "password";
    protected static final String PARAM_NAME_AUTHMODE = "authmode";    
    protected static final String PARAM_NAME_WEBAPP = "webapp";    
    
    // Task parameter definitions 
    private TaskParameterMetadata serverTaskParam = addParameterMetadata(PARAM_NAME_SERVER,
            "The machine name (or IP) of the RalreRix Intelligence Server.",
            true, "");
    
    /**
     * Declared required, yet connectServer still falls back to the preferences port when the value
     * it receives is empty, which covers callers of the static method.
     */
    private TaskParameterMetadata portTaskParam = addParameterMetadata(PARAM_NAME_PORT,
            "The RalreRix Intelligence Server Port number",
            true, "");    
    
    /**
     * processRequest matches only CONNECT and DISCONNECT, ignoring case; any other value,
     * including the ones this description lists, returns without doing anything.
     */
    private TaskParameterMetadata actionTaskParam = addParameterMetadata(PARAM_NAME_ACTION,
            "The admin task. 1. CONNECT(connect RalreRix web server to Intelligence server), 2. DISCONNECT(disconnect RalreRix web server to Intelligence server), 3. SETUP_TR(setup trust relationship with Intelligence server), 4. DEL_TR(delete trust relationship with Intelligence server).",
            true, "");     
    
    // Task parameter values
    public static final String ACTION_CONNECT = "CONNECT";    
    public static final String ACTION_DISCONNECT = "DISCONNECT";    

    /**
     * Keys for the map built by getParas; each equals the matching PARAM_NAME_* string, so such a
     * map lines up with this task's request parameter names.
     */
    public static final String TASK_PARA_SERVER = "server";    
    public static final String TASK_PARA_PORT = "port";    
    public static final String TASK_PARA_ACTION = "action";     
    public static final String TASK_PARA_USERNAME = "username";    
    public static final String TASK_PARA_PASSWORD = "password";
    public static final String TASK_PARA_AUTHMODE = "authmode";   
    public static final String TASK_PARA_WEBAPP = "webapp";   
    public static final String TASK_ID = "webServerAdmin";
    
    public static final String ROOT_NAME = "servers";
    public static final String NODE_NAME = "server";
    public static final String SERVER_ID = "id";
    public static final String SERVER_NAME = "name";
    public static final String SERVER_PORT = "port";
    public static final String SERVER_CONNECTED = "connected";
    public static final String SERVER_TOKEN = "tr";
    public static final String SERVER_ERR_MSG = "errorMsg";
    
	// Local constants
    private static final String CLASSNAME = " com.ralrerix.web.ipa.tasks.WebServerAdminTask";   
    
    /**
     * Connects or disconnects the Intelligence Server given by the request parameters.
     */
    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "processRequest", "ENTRY");
            
        }        

        RequestKeys reqKeys = ctx.getRequestKeys();

        // Validates the parameters registered as required against the same RequestKeys that the
        // three getValue calls then read.
        checkForRequiredParameters(reqKeys);
        String server = serverTaskParam.getValue(reqKeys);
        String port = portTaskParam.getValue(reqKeys);
        String action = actionTaskParam.getValue(reqKeys);
        
        // isEqualIgnoreCase lets "connect" or "Connect" select this branch too; the fixed
        // LOCALE_ID is used for the failure text.
        if (StringUtils.isEqualIgnoreCase(ACTION_CONNECT, action))
        {
            try
            {
                connectServer(server, port, LOCALE_ID);
            }
            catch (WebException e)
            {
                // Only the localized message is carried over; the WebException is not attached as
                // a cause.
                throw new TaskException(e.getLocalizedMessage());
            }
        }        
        else if (StringUtils.isEqualIgnoreCase(ACTION_DISCONNECT, action))
        {
            try
            {
                // The port is not needed to disconnect; the server id alone names the connection.
                disConnectServer(server);
            }
            catch (WebException e)
            {
                throw new TaskException(e.getLocalizedMessage());
            }
        }

        if (Log.logger.isLoggable(Level.FINE))
        { 
            Log.logger.logp(Level.FINE, CLASSNAME, "processRequest", "RETURN");             
        }        
    }
    
    /**
     * Resolves the port and pool sizes, then connects. A preferences failure or an invalid number
     * is logged and rethrown as a WebAppException, and a failed connect is reported with a message
     * localized through localeId.
     */
    public static void connectServer(String serverId, 
			    			String serverPort,
			    			int localeId)
							throws WebException

	{
		if (Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.entering(CLASSNAME, "internalConnectServer", new Object[] {serverId});
		}
	    
		try
		{
		    //default values
		    int iniPoolSize = 0;
		    // These zeros never reach connect, because each of the parse steps below either
		    // overwrites its value or throws.
		    int maxPoolSize = 0;
		    int portNumber = 0;
	
	        // Try to obtain preferences
	        Preferences preferences = null;
	        try
	        {
	        	preferences = PreferencesMgr.getInstance().getSysDefaultPreferences();
	        }
	        catch (PreferencesException pe)
	        {
	            WebAppException exception = new WebAppException("Exception caught when retrieving preferences: " + pe.getLocalizedMessage(), pe);
	            Log.logger.logp(Level.WARNING, CLASSNAME, "internalConnectServer", "(" + exception.getErrorCode() + ") " + exception.getMessage(), pe);
	            throw exception;
	        }
	        
			// The name is checked before upper-casing, so the check sees the caller's original
			// case.
			AdminServersHelper.checkIServerName(serverId);
			
			// Upper-casing with an English locale avoids locale-specific case rules;
			// disConnectServer applies the same rule, so both calls name the server the same way.
			serverId = serverId.toUpperCase(Locale.ENGLISH);
			
		    //check port number
            String portStr = null;
		    try
		    {
			    portStr = null;
                // For example an empty serverPort uses the preferences "port" entry, while "8080"
                // is parsed directly; "abc" fails parseInt and becomes "Invalid port number: abc",
                // and a null string fails the same way as "null".
                if (StringUtils.isEmpty(serverPort))
                {
                    // Fall back to the preferences value
                	portStr = preferences.getValue("port");
                }
                else
                {
                    portStr = serverPort;
                }
                portNumber = Integer.parseInt(portStr);
            }
		    catch (NumberFormatException e)
		    {
			    WebAppException exception = new WebAppException("Invalid port number: " + portStr, e);
			    Log.logger.logp(Level.SEVERE, CLASSNAME, "internalConnectServer", "(" + exception.getErrorCode() + ") " + exception.getMessage(), e);
			    throw exception;
		    }
		    
		    String iniPoolStr = null;
		    try
		    {
                // Both pool sizes come only from preferences, never from the request; a
                // non-numeric value is reported the same way as a bad port.
                iniPoolStr = preferences.getValue("ini_pool");
			    iniPoolSize = Integer.parseInt(iniPoolStr);    
		    }
		    catch(NumberFormatException e)
		    {
			    WebAppException exception = new WebAppException("Invalid initial pool size: " + iniPoolStr, e);
			    Log.logger.logp(Level.SEVERE, CLASSNAME, "internalConnectServer", "(" + exception.getErrorCode() + ") " + exception.getMessage(), e);
			    throw exception;			    
		    }
		    
		    String maxPoolStr = null;
		    try
		    {
                maxPoolStr = preferences.getValue("max_pool");
			    maxPoolSize = Integer.parseInt(maxPoolStr);    
		    }
		    catch(NumberFormatException e)
		    {
			    WebAppException exception = new WebAppException("Invalid max. pool size: " + maxPoolStr, e);
			    Log.logger.logp(Level.SEVERE, CLASSNAME, "internalConnectServer", "(" + exception.getErrorCode() + ") " + exception.getMessage(), e);
			    throw exception;			    
		    }
		    
		    // The cluster admin comes from the WebObjectsFactory singleton, the same source
		    // disConnectServer uses.
		    WebClusterAdmin wca = WebObjectsFactory.getInstance().getClusterAdmin();
	
		    try 
		    {
				wca.connect(serverId.toUpperCase(Locale.ENGLISH), portNumber, iniPoolSize, maxPoolSize);
		    }
		    catch(WebObjectsException ex)
		    {
				// The WebObjectsException's own message is dropped; the caller sees the server id
				// followed by a fixed message looked up by code in the locale derived from
				// localeId.
				Object ta = null;
				Locale locale = ErrorMsgLib.convertLCIDToJavaLocale(localeId);
				throw new WebAppException(serverId+ ": " + 
							ErrorMsgLib.getAndFormatString(locale, -2147207419) );
		    }
		}
	    finally
	    {
            // Runs after success and after every thrown exception, so exit logging pairs with the
            // entry logging.
            if (Log.logger.isLoggable(Level.FINEST))
            {
                Log.logger.exiting(CLASSNAME, "connectServerWithoutUpdateProperties");
            }
	    }
	}
    
    /**
     * Synchronized on the class, so two disconnects never overlap; connectServer does not take
     * this lock.
     */
    public static synchronized void disConnectServer(String serverId) throws WebException {
        if (Log.logger.isLoggable(Level.FINEST))  {
            Log.logger.entering(CLASSNAME, "disConnectServer", new Object[] {serverId});
        }
        
        try {
	        WebClusterAdmin wca = WebObjectsFactory.getInstance().getClusterAdmin();
	        // serverId must be non-null, since toUpperCase is called on it; upper-casing matches
	        // the form connectServer passes to connect.
	        wca.disconnect(serverId.toUpperCase(Locale.ENGLISH));
        }
        finally {
            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.exiting(CLASSNAME, "disConnectServer");
            }            
        }
    }
    
    protected static Map<String,String> getParas(String serverId,String port, String action, String userName, String password,
            String authmode, String webapp)
    {
        // A new HashMap is built on each call; null arguments are kept as null values, which
        // HashMap allows.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put(TASK_PARA_SERVER, serverId);
        paras.put(TASK_PARA_PORT, port);
        paras.put(TASK_PARA_ACTION, action);
        paras.put(TASK_PARA_USERNAME, userName);
        paras.put(TASK_PARA_PASSWORD, password);
        paras.put(TASK_PARA_AUTHMODE, authmode);
        paras.put(TASK_PARA_WEBAPP, webapp);
        
        return paras;
    }
    
	/**
	 * Check the existence of the token file set up for an intelligence server.
	 * @param server server name
	 * @return true/false if the token file is set up
	 */
	public boolean isTokenExists (AppContext ac, String server) {
		// True only when the file that getTokenFile resolves already exists on disk.
		if (getTokenFile(ac, server).exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Get the File object for the token file of a server
	 * @param server server name
	 * @return File object for the token file
	 */
	public File getTokenFile (AppContext ac, String server) {
	    String path = ac.getConfigParameter("serverConfigFilesDefaultLocation");
    	// The configured folder is joined to the server name with no separator added, so it must
    	// end with one; a folder of /WEB-INF/xml/ and server SRV1 give /WEB-INF/xml/SRV1.token,
    	// which getRealPath then maps to a file system path. The name keeps the caller's case
    	// here.
    	String tokenPath = path + server + ".token";
        String absTokenPath = ac.getRealPath(tokenPath); 
    	return new File(absTokenPath);
	}
}
