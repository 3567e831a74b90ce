/*
 * Default ExternalSecurity behaviour that lets requests through: handlesAuthenticationRequest
 * returns 1, every request counts as authorized, the login form is marked valid and no custom
 * login or failure URL is given. It also looks up a web login provider class by login mode in a
 * cached XML configuration and creates it by reflection, with a built-in provider for mode 1.
 * Server, project and port come from request parameters, falling back to fields packed in the
 * mstrWeb parameter.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

public abstract class AbstractExternalSecurity implements ExternalSecurity
{
    private WebAppSessionManager _appSessionMgr;
    private static final String DEFAULT_PROVIDER_XML = "/WEB-INF/xml/config/webLoginProviders.xml";
    
    public int handlesAuthenticationRequest(RequestKeys request, ContainerServices container, int stateToTry)
    {
        return 1;
    }

    public WebIServerSession getWebIServerSession(RequestKeys request, ContainerServices container)
    {
        return null;
    }

    public String getCustomLoginURL(String server, String project, int stateToTry, String lastPage) 
    {
        return null;
    }

    public boolean isRequestAuthorized(RequestKeys request, ContainerServices container, WebIServerSession WebIServerSession)
    {   
        return true;
    }
    
    public boolean processMSTRLoginForm(RequestKeys request, ContainerServices container, LoginForm loginForm, int stateToTry)
    {
        // The form status is set to true before accepting, so callers see the submitted form as
        // valid.
        loginForm.setFormStatus(true);
        return true;
    }

    public String getFailureURL(int stateToTry, ContainerServices container)
    {
        return null;
    }

    public boolean closeSessionOnLogout(RequestKeys request, ContainerServices container, WebIServerSession iSession)
    {
        return true;
    }
    
    public boolean canReconnectSession(ContainerServices container, WebIServerSession iSession, int stateToTry)
    {
        return true;
    }

    public void setAppSessionManager(WebAppSessionManager appSessionManager)
    {
        _appSessionMgr = appSessionManager;
    }

    public WebAppSessionManager getAppSessionManager()
    {
        return _appSessionMgr;
    }
    
    /**
	 * Get the web provider of the specified login mode defined in the webLoginProviders.xml
	 * file, create an instance of it and return it.
	 * 
	 * @param loginMode
	 */
	public AbstractWebLoginProvider getWebLoginProvider(int loginMode)
	{
		AbstractWebLoginProvider providerInstance = null;
        try {
        	// Loaded through ConfigurationFilesCache for DEFAULT_PROVIDER_XML; a CacheException is
        	// only logged, and the method then falls through to the built-in default.
        	WebLoginProviderList providerList = (WebLoginProviderList) ConfigurationFilesCache.getConfiguration(DEFAULT_PROVIDER_XML, WebLoginProviderList.class);

            WebLoginProviderInfo loginProviderInfo = null;
            
    		//get the provider of the specified loginMode from the XML file
    		if(providerList != null && (loginProviderInfo = providerList.getWebProviderInfo(loginMode)) != null)
    		{
    			String providerClassName = loginProviderInfo.getProviderClassName();
    			// An empty class name leaves providerInstance null, so the built-in default for
    			// the mode is used.
    			if(StringUtils.isNotEmpty(providerClassName))
    			{
    				try
    				{
    					//instantiate the class from the given class name
    					providerInstance = (AbstractWebLoginProvider) ReflectionHelper.newInstance(providerClassName);
    				}
    				catch (ClassNotFoundException e)
    				{
    					//no class with that name was found.  Users have to change this manually in the webLoginProviders.xml file.
    					Log.logger.logp(Level.WARNING, "AbstractExternalSecurity", "getWebLoginProvider", 
        						"The  web login provider class: " + providerClassName + " was not found. Make sure the package and class name are spelled correctly.", e);
    					// Unlike a cache failure, a missing class is rethrown as an unchecked
    					// configuration error, so the built-in default is never tried in that
    					// case.
    					throw new WebAppConfigurationRuntimeException("The  web login provider class: " + providerClassName + " was not found. Make sure the package and class name are spelled correctly.", e);
    				}  			
    			}
    		}
        } catch (CacheException e) {
        	Log.logger.logp(Level.WARNING, "AbstractExternalSecurity", "getWebLoginProvider", 
					"EXCEPTION", e);
        }
		
		// Reached with null when the configuration is unavailable, has no entry for the mode, or
		// names no class; mode 1 then gets DefaultFacebookLoginProvider and every other mode
		// returns null.
		if (providerInstance == null)
		{
			switch (loginMode)
			{
				case 1:
					providerInstance = new DefaultFacebookLoginProvider();
					break;

				default:
					// There is no default provider for these login modes. We just assign 'providerInstance' to null
					break;
			}
		}
		
		return providerInstance;
	}
	
	protected String getServer(RequestKeys request)
	{
		String server = request.getValue("Server");
		
		if(StringUtils.isEmpty(server))
		{
			// An empty Server parameter falls back to field 0 of the packed mstrWeb value.
			server = getValueFromCombinedKey(request.getValue("mstrWeb"), 0);
		}
		
		return server;
	}
	
	protected String getProject(RequestKeys request)
	{
		String project = request.getValue("Project");
		
		if(StringUtils.isEmpty(project))
		{
			// An empty Project parameter falls back to field 1 of the packed mstrWeb value.
			project = getValueFromCombinedKey(request.getValue("mstrWeb"), 1);
		}
		
		return project;
	}
	
	protected int getPort(RequestKeys request)
	{
		String strPort = request.getValue("Port");
		int port = 0;

		if(StringUtils.isEmpty(strPort))
		{
			// An empty Port parameter falls back to field 2 of the packed mstrWeb value.
			strPort = getValueFromCombinedKey(request.getValue("mstrWeb"), 2);
		}

		if(StringUtils.isNotEmpty(strPort))
		{
			try
			{
				port = Integer.parseInt(strPort);
			}
			catch(Exception e)
			{
				// A non-numeric port such as "abc" yields 0, the same result as a missing port.
				port = 0;
			}
		}
		
		return port;
	}
	
	private String getValueFromCombinedKey(String combinedKey, int index)
	{
		String retVal = "";
		
		if(StringUtils.isNotEmpty(combinedKey))
		{
			// The combined key is tokenized twice: its first token is itself a token string, whose
			// fields are then read in order, so index 2 skips two fields and returns the third; an
			// empty key or first token gives "".
			String data = new FlatStateTokenizer(combinedKey).nextStr();
			if(StringUtils.isNotEmpty(data))
			{
				FlatStateTokenizer tok = new FlatStateTokenizer(data);
				for(int i = 0; i < index; i++)
				{
					tok.nextStr();
				}
				retVal = tok.nextStr();
			}
		}

		return retVal;
	}

}
