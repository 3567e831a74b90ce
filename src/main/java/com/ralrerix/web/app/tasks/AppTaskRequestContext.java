package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.StyleCatalog;

/**
 * The request context specific for the App Tier
 */
public class AppTaskRequestContext extends BaseTaskRequestContext 
{
    private AppContext appContext = null;
    private StyleCatalog styleCatalog = null; 
    
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.AppTaskRequestContext";
    
    /*
     * Return an AppContext object
     */
    public AppContext getAppContext ()
    {
        final String METHOD_NAME = "getAppContext";
        
        // Built once per request context and then reused.
        if (appContext != null)
        {
            return appContext;
        }
        
        // Without a controller, a bare context is built from the container services, the request
        // keys and the factory's style catalog.
        if (AppTaskFactory.getMSTRWebController() == null)
        {
            appContext = WebAppFactory.getInstance().newAppContext();
                
            // Set a reference to the container services 
            appContext.setContainerServices(this.getContainerServices());
                
            //Set a reference the the request keys in the app context
            appContext.setRequestKeys(getRequestKeys());
                
            //Set a reference to the style catalog that was loaded when the application was initialized
            appContext.setStyleCatalog(AppTaskFactory.getStyleCatalog());
        }
        
        else
        {
            //Get a new appContext which was already loaded from the persisted file
            appContext = AppTaskFactory.getMSTRWebController().createNewAppContext(this.getContainerServices(), true);
            
            //Always use the request keys in this context
            appContext.setRequestKeys(getRequestKeys());
            
            //Restore the session manager state from the request
            WebAppSessionManager wasm = appContext.getAppSessionManager(); 
            wasm.restoreStateFromRequest(appContext.getRequestKeys());
            Preferences adminPrefs = ControllerHelper.getAdminPrefs();
            // Use Main.aspx if the request has that key, mstrWeb otherwise
            String retVal = appContext.getRequestKeys().getValue("Main.aspx"); 
            if (retVal != null)
                retVal = "Main.aspx";
            else
                retVal = "mstrWeb";
            ServletWebComponent swc = ControllerHelper.initializeServletWebComponent(appContext, adminPrefs, retVal);
            // All WebAppException errors are consumed here. Code -28 is the only one logged, at
            // FINE level.
            try
            {
                // this method will only init the session manager with latest active session
                // It does NOT save the session manager
                wasm.initActiveSessionFromRequest(swc, true);
            }
            catch (WebAppException ex)
            {
                if (ex.getErrorCode() == -28)
                {
                    Log.logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "consumed login form exception in controller.");
                }
            }
        }
        
        return appContext;
    }

    
    /**
     * Overriding the parent class to also load the user preferences into the
     * app context.
     */
    public WebIServerSession getWebIServerSession(String paramName, String reportName) throws TaskException
    {
        WebIServerSession iSession = super.getWebIServerSession(paramName, reportName);
        
        // Failing to load preferences leaves the previous preferences on the context, but the
        // session is still returned.
        if (iSession != null && this.getAppContext() != null)
        {
            try
            {
                PreferencesMgr prefMgr = PreferencesMgr.getInstance();
                Preferences userPrefs = prefMgr.getUserPreferences(iSession);
                getAppContext().setPreferences(userPrefs);                
                // if browser settings is not null, set the session temporarily on this page
                if (getAppContext().getBrowserSettings() != null)
                    getAppContext().getBrowserSettings().setSession(iSession);
            }
            catch(PreferencesException e){
            }
        }        
        
        return iSession;
    }
    
    /**
     * Restored sessions get a partial URL of servlet path plus deployment name, for example
     * "/servlet/" + "mstrWeb".
     */
    protected WebIServerSession restoreSessionFromStateOrId(String paramName, String reportName) throws TaskRequestMalformedException
    {
        WebIServerSession iSession = super.restoreSessionFromStateOrId(paramName, reportName);
        if (iSession != null && this.getAppContext() != null)
        {
            String deployName = null;
            
            // Use the configured deployment name, defaulting to mstrWeb
            if (ControllerHelper.getRequiredParameter(getAppContext(),"webServletDeploymentName") != null)
                deployName = ControllerHelper.getRequiredParameter(getAppContext(),"webServletDeploymentName");
            else
                deployName = "mstrWeb";

            // Set the Partial URL
            iSession.setPartialURL(getAppContext().getServletPath() + deployName);    
        }
        return iSession;
    }
 
    
    /*
     * Return a StyleCatalog
     * (non-Javadoc)
     * @see com.ralrerix.web.tasks.BaseTaskRequestContext#getStyleCatalog()
     */
    public StyleCatalog getStyleCatalog()
    {
        // Resolution order is this context's cache, then the factory's catalog, then a context
        // created by the controller. The result is null when neither the factory nor a controller
        // can supply one.
        if (styleCatalog != null)
        {
            return styleCatalog;
        }

        // Get a copy of the style catalog loaded from the store
        styleCatalog = AppTaskFactory.getStyleCatalog();
        
        if (styleCatalog != null)
        {
            return styleCatalog;
        }
                            
        if (AppTaskFactory.getMSTRWebController() == null)
            return null;
            
        //Get a new appContext which was already loaded from the persisted file
        AppContext tmpAppContext = AppTaskFactory.getMSTRWebController().createNewAppContext(this.getContainerServices(), true);
        
        return tmpAppContext.getStyleCatalog();
    }
    
    private ServletWebComponent _webServletComponent;
    /**
     * Built once and then reused. It stays null, and is retried on each call, while no controller
     * is registered.
     */
    public ServletWebComponent getWebServletComponent()
    {
        // The servlet web component will be null if the MSTRWebController has not been initialized from the app factory
        if (_webServletComponent == null && AppTaskFactory.getMSTRWebController() != null)
        {
            String swcName = AppTaskFactory.getMSTRWebController().getBaseURL(null);
            _webServletComponent = ControllerHelper.initializeServletWebComponent(getAppContext(), ControllerHelper.getAdminPrefs(), swcName);
        }
        return _webServletComponent;
    }
    
    protected BlockContext getBlockContext(MarkupOutput markupOutput)
    {
        BlockContext blockContext = super.getBlockContext(markupOutput);
        // Gives blocks access to the app context's messages.
        if ((blockContext != null) && (getAppContext() != null))
        {
            blockContext.setMessages(getAppContext().getMessages());
        }
            
        return blockContext;
    }

    protected BeanContext getBeanContext()
    {
        // The app context serves as the bean context, so bean work sees the same request keys and
        // session manager.
        return getAppContext();
    }
   
}
