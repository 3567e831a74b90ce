package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.usher.UsherGetScanStatusRequest;
import com.ralrerix.web.app.utils.usher.UsherLogoutRequest;
import com.ralrerix.web.app.utils.usher.UsherProjectUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.LoginTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * This task is responsible for validating user credentials and starting an
 * iServer session on the App Tier.
 */
public class AppLoginTask extends LoginTask
{

    /**
     * Request key that makes checkSession store the validated session as the active session and
     * save the session manager.
     */
    public static final String PARAM_NAME_SET_AS_ACTIVE_SESSION = "setAsActiveSession";

    private static final String PROP_NAME_LOGINTASKDATA_RESCODE = "resCode";

    private static final String PROP_LOGIN_AUTHMODE = "authModeValue";

    /**
     * Substituted by getMsgID when the request carries no message ID, so the msgID property in the
     * response is never empty.
     */
    private static final String EMPTY_MSG_ID = "00000000000000000000000000000000";

    protected TaskParameterMetadata setAsActiveSessionParam;

    public AppLoginTask()
    {
        super();
        setAsActiveSessionParam = addParameterMetadata(PARAM_NAME_SET_AS_ACTIVE_SESSION,
                "Whether to set the new IServer Session as the current active session. ",
                false, "false", "boolean", null);
        // The message ID is optional here; getMsgID supplies EMPTY_MSG_ID when it is absent.
        addMessageIDParam(false, null);
    }

    @Override
    public TaskRequestContext newRequestContext()
    {
        // The casts to AppTaskRequestContext elsewhere in this class rely on every request context
        // coming from this factory method.
        return new AppTaskRequestContext();
    }

    /***
     * processRequest If the "lfs" parameter is present, the existing session
     * state is restored from it and used for the login. Otherwise the
     * superclass is invoked, which creates a new web iserver session.
     */

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output)
            throws TaskException
    {
        String lfs;
        int port;
        WebIServerSession wiSession;
        int applicationType;

        AppTaskRequestContext appContext = ((AppTaskRequestContext) context);
        WebAppSessionManager wasm = appContext.getAppContext().getAppSessionManager();
        RequestKeys rk = context.getRequestKeys();
        int authMode = authModeTaskParam.getIntValue(rk);
        String serverName = serverTaskParam.getValue(rk);
        String projectName = projectTaskParam.getValue(rk);

        // Switch to the Usher auth mode if the project supports it
        if ((authMode == 64)
                && UsherProjectUtils.hasUsherAuthMode(serverName, projectName))
        {
            rk.setValue("authMode", Integer.toString(256), 0);
        }

        try
        {
            // Assume that if we are passed a wi state that there is an existing
            // iserver session ready for
            // us to login with.
            lfs = rk.getValue("lfs");

            if (lfs != null)
            {
                // This branch reuses a session restored from lfs and never calls the superclass
                // login.
                port = portTaskParam.getIntValue(rk);
                applicationType = applicationTypeTaskParam.getIntValue(rk);
                // The state must be restored before getSession so that the lookup finds the
                // restored session.
                wasm.restoreState(lfs);
                wiSession = wasm.getSession(serverName, port, projectName);
                // Re-read because the request key may have been rewritten above.
                authMode= authModeTaskParam.getIntValue(rk);
                wiSession.setApplicationType(applicationType);
                wiSession.setAuthMode(authMode);
                // The result is discarded. The call only obtains the session ID before the
                // response is built.
                wiSession.getSessionID();

                buildResponse(output, context, wiSession);
            } else
            {
                // Only this branch performs a full credential login.
                super.processRequest(context, output);

                // Log out of the Usher session that was used for this login.
                if (authModeTaskParam.getIntValue(rk) == 256)
                {
                    try
                    {
                        // Runs after the login has completed. Only a TaskException is swallowed
                        // here; any other exception reaches the outer catch and is wrapped.
                        new UsherLogoutRequest(wasm.getActiveSession().getUsherSessionHelper(), getAccessToken(context)).executeStringContentType();
                    }
                    catch (TaskException e)
                    {
                        //Do nothing: the fact is the session will be expired sooner or later.
                    }
                }
            
            }
        } catch (TaskException te)
        {
            // Rethrow unchanged so that its status code is kept.
            throw te;
        } catch (Exception e)
        {
            throw new TaskException(e);
        }

    }

    /**
     * Returns the initial value when no session helper state is stored or when either exception
     * below occurs. No exception reaches the caller.
     */
    protected String getAccessToken(TaskRequestContext context)
    {
        String accessToken = "";

        try
        {
            WebIServerSession wiSession = WebObjectsFactory.getInstance().getIServerSession();
            String usherSessionHelper = (String) context.getContainerServices().getSessionAttribute("usherSession");
            // Fills the helper from the session attribute before it is checked for an established
            // session.
            wiSession.getUsherSessionHelper().populate(usherSessionHelper);

            if (StringUtils.isEmpty(wiSession.getUsherSessionHelper().getUsherSession()))
            {
                // Raised as a 401 with task error code -2000005, then caught below, so callers
                // only see the unchanged token value.
                TaskException te = new TaskException(
                        "Unable to authenticate - Usher session has not been established. Please obtain QR code first.");
                te.setStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                te.setTaskErrorCode(-2000005);
                throw te;
            }
            UsherGetScanStatusRequest scanStatus = new UsherGetScanStatusRequest(wiSession.getUsherSessionHelper());
            // The request must be executed before getAccessToken can return its token.
            scanStatus.executeStringContentType();

            accessToken = scanStatus.getAccessToken();
        }  catch (TaskException te)
        {
            // Bypassing the exception.
        }
               
        catch (WebObjectsException e)
        {
            // Bypassing the exception.
        }
        
        return accessToken;
    }

    /***
     * configureWebIServerSession Tells the WebIServer Session about the
     * Locales. This is also where we setup the password for the trusted login.
     */

    @Override
    protected void configureWebIServerSession(TaskRequestContext context, WebIServerSession session, String newServerName, int newPort, String newProjectName, String username,
                                              String password, int authMode, String clientStamp, String clientName) throws TaskException
    {
        // The superclass configures the session first. Locales and the auth-mode-specific setup
        // are applied on top of it.
        super.configureWebIServerSession(context, session, newServerName, newPort, newProjectName, username, password, authMode, clientStamp, clientName);
        AppContext appCtx = ((AppTaskRequestContext) context).getAppContext();
        AuthenticationHelper.configureLocalesFromRequest(session, appCtx.getContainerServices(), appCtx.getRequestKeys());

        // Only modes 64 and 2 need extra setup; every other mode uses the superclass configuration
        // alone.
        if (authMode == 64)
            AuthenticationHelper.setupTrustInformation(session, appCtx);
        else if (authMode == 2)
            AuthenticationHelper.setupToken(session, appCtx);
    }

    /***
     * Checks with AuthenticationHelper whether the requested auth mode is
     * available.
     */
    protected boolean isAuthModeEnabled(TaskRequestContext context, WebIServerSession wiSession) throws TaskException
    {
        return AuthenticationHelper.isAuthModeEnabled(((AppTaskRequestContext) context), wiSession);
    }

    /**
     * The last message ID is set before the session is validated, so that the ID is already on the
     * session when the server is contacted.
     */
    protected void checkSession(TaskRequestContext context, WebIServerSession webSession) throws TaskException 
    {
        webSession.setLastMsgID(this.getMsgID(context));

        // Get the Session ID, to determine if the session is valid
        try 
        {
            // get the session ID it will contact the IServer to get the session id
            webSession.getSessionID();
        } catch (WebObjectsException e) 
        {
            // These two codes are turned into localized messages. Any other error is wrapped
            // unchanged.
            if (e.getErrorCode() == -2147213792) 
            {
                // The locale stays null when the factory or its session is unavailable.
                Locale locale = null; 
                if(WebObjectsFactory.getInstance() != null && WebObjectsFactory.getInstance().getIServerSession() != null)
                    locale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
                
                throw new TaskInternalException(e.getErrorCode(), ErrorMsgLib.getAndFormatString(locale, -2147216959)); 
            }
            else if (e.getErrorCode() == -2147214578)
            {
            	Locale locale = null;
            	if(WebObjectsFactory.getInstance() != null && WebObjectsFactory.getInstance().getIServerSession() != null)
                    locale = WebObjectsFactory.getInstance().getIServerSession().getLocale();
            	
            	// Formats the project name in parentheses, for example "(Sales)".
            	String[] messageArgs = {"(" + webSession.getProjectName() + ")"}; 
            	throw new TaskInternalException(e.getErrorCode(), ErrorMsgLib.getAndFormatString(locale, -2147214578, messageArgs)); 
            }
            else
                throw new TaskInternalException(e);
        }

        // Check if we need to make this session as the active session
        // and update the session in WebAppSessionManager
        if (setAsActiveSessionParam.getBooleanValue(context.getRequestKeys()))
        {
            AppTaskRequestContext appCtx = ((AppTaskRequestContext) context);
            AppContext aCtx = appCtx.getAppContext();
            WebAppSessionManager wasm = aCtx.getAppSessionManager();
            try
            {
                // If the update throws, the save below is skipped and the login still succeeds.
                wasm.updateActiveSession(webSession);
                // persist the session manager after updating the active session
                ControllerHelper.saveSessionManager(aCtx, ControllerHelper.getSessionCookieUsage(ControllerHelper.getAdminPrefs()), aCtx.getAppSessionManager().getKey());
                
            }
            catch (WebObjectsException e)
            {
                // ignore this error
            }
            catch (IllegalArgumentException e)
            {
                // ignore this error
            }            
        }
    }

    /***
     * configure We must extend this method and add properties to the block
     * for the result code, message ID, authmode and server version
     */
    @Override
    protected String configure(Block data, TaskRequestContext context, WebIServerSession session) throws TaskException
    {
        // The superclass fills the block first. The properties below are created or reused on that
        // same block.
        String result = super.configure(data, context, session);
        String resCode = session.getResultCode();
        String msgID = this.getMsgID(context);

        // Get the server version for the response block
        String version = "-1";      
        try 
        {
            version = session.getServerVersion();
        } 
        catch (WebObjectsException e) 
        {
            // A failure to read the server version fails the whole task.
            throw new TaskException(e);
        }

        data.getOrCreateProperty(PROP_NAME_LOGINTASKDATA_RESCODE, "String").setValue(resCode);
        data.getOrCreateProperty("msgID", "String").setValue(msgID);
        data.getOrCreateProperty(PROP_LOGIN_AUTHMODE, "Integer").setValue(session.getAuthMode());

        data.getOrCreateProperty("version", "String").setValue(version);          
        
        return result;
    }

    private String getMsgID(TaskRequestContext context)
    {
        RequestKeys rk = context.getRequestKeys();
        String msgID = msgIDParam.getValue(rk);
        // Both null and empty values are replaced.
        if (StringUtils.isEmpty(msgID))
            msgID = EMPTY_MSG_ID;
        return msgID;
    }

    private boolean isUsherAuthenticationEnabled()
    {
        Preferences preferences = null;
        String providerValue = null;
        try
        {
            preferences = PreferencesMgr.getInstance().getSysDefaultPreferences();
        }
        catch (PreferencesException e)
        {
        }

        if (preferences != null)
        {
            providerValue = preferences.getValue("trustedAuthProvider");
        }

        return 5 == Integer.parseInt(providerValue);
    }
    
}
