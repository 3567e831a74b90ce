/*
 * Holds the references shared by the beans of a page: messages, features, the style and event
 * handler catalogs, container services, request keys and the session manager. The style catalog,
 * messages manager and event handlers catalog are loaded on first get from configuration paths
 * through ConfigurationFilesCache, unless a setter has already supplied them. Subclasses change
 * those paths by overriding the path methods. The session manager is created on first request, and
 * the remaining references are plain fields set and read as they are.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;

import java.util.Locale;

/**
 * This class implements the BeanContext interface.
 * 
 * @see BeanContext
 */
public class BeanContextImpl implements BeanContext
{
	private static final String CLASSNAME = "com.ralrerix.web.beans.BeanContextImpl";

	private MessagesManager _messagesManager;
	
	private Messages _messages;
	
	private WebFeatures _features;
	
    private StyleCatalog _styleCatalog;
    
    private EventHandlersCatalog _eventsCatalog;
    
    protected ContainerServices _containerServices;
	
	private RequestKeys _requestKeys;
	
	protected WebSessionManager _newSessionMgr;

	/**
	 * Messages are loaded for Locale.US. The manager is assigned before loading, so a
	 * RuntimeException, such as from a null manager, keeps the manager reference but leaves
	 * _messages null.
	 */
	BeanContextImpl(MessagesManager messages)
	{
		try
		{
			_messagesManager = messages; 
			_messages = _messagesManager.getMessages(Locale.US);
		}
		catch(RuntimeException unused)
		{
			// messages stay unset
		}
	}
	
	/**
	 * Same as the constructor above, except that messages are loaded for the given locale.
	 */
	BeanContextImpl(MessagesManager messages, Locale locale)
	{
		try
		{
			_messagesManager = messages;
			_messages = _messagesManager.getMessages(locale);
		}
		catch(RuntimeException unused)
		{
			// messages stay unset
		}
	}

	public BeanContextImpl()
	{
		super();
	}
    
	/**
	 * Returns a fully constructed StyleCatalog object.
	 * @return StyleCatalog
	 */
	public StyleCatalog getStyleCatalog()
	{
		// Loaded only once. A failed load is logged at WARNING and leaves the field null, so the
		// next call tries again.
		if(_styleCatalog == null)
		{
			String path = getStyleCatalogPath();
			if(path != null)
			{
				try
				{
					_styleCatalog = (StyleCatalog) ConfigurationFilesCache.getConfiguration(path, StyleCatalogImpl.class);
				}
				catch(CacheException e)
				{
					Log.logger.logp(Level.WARNING, CLASSNAME, "getStyleCatalog", "EXCEPTION", e);
				}
			}
		}
		
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getStyleCatalog", "Property value", _styleCatalog);

        return _styleCatalog;
	}

	/**
	 * Sets the instance of a StyleCatalog object to be used by the beans in the page.
	 */
	public void setStyleCatalog(StyleCatalog sc)
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setStyleCatalog", "Property value", new Object[] {sc});
		
		_styleCatalog = sc;
	}
	
	/**
	 * Subclasses may override this to point at another catalog; returning null skips loading and
	 * leaves the catalog null.
	 */
	protected String getStyleCatalogPath()
	{
		return "/WEB-INF/xml/styleCatalog.xml";
	}

    public Messages getMessages()
    {
       	Messages m = null;
        m = _messages;
    	
    	if(Log.logger.isLoggable(Level.FINER))
    		Log.logger.logp(Level.FINER, CLASSNAME, "getMessages", "Property value", m);

		return m;
    }

    public void setMessages(Messages messages)
    {
    	if(Log.logger.isLoggable(Level.FINER))
    		Log.logger.logp(Level.FINER, CLASSNAME, "setMessages", "Property value", new Object[] {messages});

    	_messages = messages;
    }


	/**
	 * Returns the messages manager to be used by the beans in the page.
	 * @return MessagesManager
	 */
	public MessagesManager getMessagesManager()
	{
		// Lazy loading works as in getStyleCatalog, except that a CacheException is swallowed
		// without logging. The field stays null, so later calls try again.
		if(_messagesManager == null)
		{
			String path = getMessagesManagerPath();
			if(path != null)
			{
				try
				{
					_messagesManager = (MessagesManager) ConfigurationFilesCache.getConfiguration(path, MessagesManager.class);
				}
				catch(CacheException e)
				{
				}
			}
		}
		
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessagesManager", "Property value", _messagesManager);

		return _messagesManager;
	}

	/**
	 * Sets the instance of a MessagesManager object to be used by the beans in the page.
	 */
	public void setMessagesManager(MessagesManager sc)
	{
		if(Log.logger.isLoggable(Level.FINER))
			Log.logger.logp(Level.FINER, CLASSNAME, "setMessagesManager", "Property value", new Object[] {sc});
		
		_messagesManager = sc;
	}
	
	/**
	 * Override point for the messages configuration path; returning null skips loading.
	 */
	protected String getMessagesManagerPath()
	{
		return "";
	}
	
	public WebFeatures getFeatures()
	{
		return _features;
	}

	public void setFeatures(WebFeatures features)
	{
		// Entry and exit are each logged twice around the assignment, and only when FINE is
		// enabled.
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "setFeatures", new Object[] { features });
			
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setFeatures", "ENTRY", features);

		_features = features;

		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setFeatures", "RETURN");
	
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "setFeatures");
	}
	
    /**
     * Returns the event handlers catalog to be used by the beans in the page.
     * @return EventHandlersCatalog
     */
    public EventHandlersCatalog getEventHandlersCatalog()
    {
        if(_eventsCatalog == null)
        {
			String path = getEventHandlersCatalogPath();
            if(path != null)
            {
                try
                {
                    _eventsCatalog = (EventHandlersCatalog) ConfigurationFilesCache.getConfiguration(path, EventHandlersCatalog.class);
                }
                catch(CacheException e)
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getEventHandlersCatalog", "EXCEPTION", e);
                }
            }
        }

        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getEventHandlersCatalog", "Property value", _eventsCatalog);

        return _eventsCatalog;
    }
    
    /**
     * Sets the instance of an EventHandlersCatalog object to be used by the beans in the page.
     */
    public void setEventHandlersCatalog(EventHandlersCatalog ehc)
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setEventHandlersCatalog", "Property value", new Object[] {ehc});

        _eventsCatalog = ehc;
    }

    /**
     * Override point for the event handlers catalog path; returning null skips loading.
     */
    protected String getEventHandlersCatalogPath()
    {
        return "";
    }
	
    public void setContainerServices(ContainerServices cs)
	{
    	if(Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE, CLASSNAME, "setContainerServices", "Property value", cs);

	    _containerServices = cs;
	}    
    public ContainerServices getContainerServices()
    {
    	if(Log.logger.isLoggable(Level.FINE))
    		Log.logger.logp(Level.FINE, CLASSNAME, "getContainerServices", "Property value", _containerServices);

    	return _containerServices;
    }
	
	public RequestKeys getRequestKeys()
	{
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestKeys", "Property value", _requestKeys);
			
		return _requestKeys;
	}

	public void setRequestKeys(RequestKeys keys)
	{	
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setRequestKeys", "Property value", keys);
			
		_requestKeys = keys;
	}
	
	public WebSessionManager getWebSessionManager()
	{
        // Created on the first call and then reused for every later call on this context.
        if(null == _newSessionMgr)
            _newSessionMgr = new WebSessionManagerImpl();
        
        return _newSessionMgr;
	}
    
	public String getServletPath() 
	{
		// Returns an empty string when no container services have been set.
		return (_containerServices != null) ? _containerServices.getApplicationPath() : "";
	}
   
}
