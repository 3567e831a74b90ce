/*
 * Resolves web events for a component from an event handlers catalog, taken from the component's
 * bean context or loaded from a default XML path. On first use initEvents stores the catalog entry
 * for this handler's type in _infoList. getWebEvent then tries events already registered in the
 * superclass, then the entries in _infoList, then the catalog's generic handler. Every event is
 * built by newWebEvent, which instantiates the class named in its EventInfo or falls back to a
 * default instance. Subclasses can replace the default instance, the catalog lookup or the handler
 * type list.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Event handler that builds the events supported by a web component from the
 * event handlers catalog.
 * 
 * @pattern Template method
 */
public class SysEventHandler extends GenericEventHandler
{

    private static final String CLASS_NAME = "com.ralrerix.web.beans.SysEventHandler";

    /**
     * Path to the default events catalog.
     */
    protected static final String DEFAULT_CONFIG_PATH = "/WEB-INF/xml/config/events.xml";
    
    


    /**
     * Catalog entries consulted by this handler, created lazily by initEvents(int); each call of
     * that method adds at most one entry, so a subclass calling it for several types gets several
     * entries that are searched in order.
     */
    private ArrayList _infoList = null;


    /**
     * Returns the event with the given id. Already registered events are
     * checked first, then the catalog entries of this handler, then the
     * generic event handler of the catalog.
     * 
     * @return the event, or null if none is found or the id is -1
     */
    public WebEvent getWebEvent(int id) 
    {
    	// An id of -1 returns null at once, without triggering initialization.
    	if (id == -1)
    		return null;
    	
        // Must run before the lookups so _infoList holds this handler's catalog entry.
        initEvents();

        WebEvent event = super.getWebEvent(id);
        if (event == null)
             event = getEventFromCatalog(id);
        if (event == null)
            event = getGenericEvent(id);

        return event;
    }

    // If its a new event i.e haven't added to the event hashtable previously 
    // Then create a new instance
    private WebEvent getEventFromCatalog(int id) 
    {
        WebEvent returnEvent = null;

        if (_infoList == null)
            return returnEvent;

        for (int i = 0; i < _infoList.size(); i++)
        {
            EventHandlerInfo handlerInfo = (EventHandlerInfo)_infoList.get(i);
            EventInfo eventInfo = handlerInfo.getEvent(id);
            if (eventInfo != null)
            {
                // The first handler defining the id creates the event and fixes its source and
                // handler type; each later handler defining the same id re-initializes that same
                // event with its own EventInfo, so later entries are applied over earlier ones.
                if (returnEvent == null)
                {
                    returnEvent = newWebEvent(eventInfo);

                    returnEvent.setSource(getWebComponent());
                    
                    if (returnEvent instanceof GenericWebEvent)
                        ((GenericWebEvent)returnEvent).setHandlerType(handlerInfo.getType());
                }
                else
                {
                    if (returnEvent instanceof GenericWebEvent)
                        ((GenericWebEvent)returnEvent).init(eventInfo);
                }
            }
        }
       
        // The event is returned without calling addEvent.
        return returnEvent;
    }

    
    private WebEvent getGenericEvent(int id)
    {
        WebEvent returnEvent = null;

        if (_infoList == null)
            return returnEvent;

        // The catalog is fetched again here rather than reused from initEvents, and the event is
        // stamped with the generic handler's type, not this handler's.
        EventHandlersCatalog catalog = getCatalog();
        if (catalog != null)
        {    
            // 1024 is the generic event handler type
            EventHandlerInfo handlerInfo = catalog.getEventHandler(1024);

            if (handlerInfo !=null)
            {
                EventInfo eventInfo = handlerInfo.getEvent(id);
                if (eventInfo != null)
                {
                    returnEvent = newWebEvent(eventInfo);

                    returnEvent.setSource(getWebComponent());
                    
                    if (returnEvent instanceof GenericWebEvent)
                        ((GenericWebEvent)returnEvent).setHandlerType(handlerInfo.getType());                    
                }
            }
        }

        return returnEvent;
    }
    


    /**
     * Returns all events supported by this handler.
     * @return enumeration of the supported events
     */
    public Enumeration getWebEvents()
    {
        // Every catalog event has to be added before the superclass enumerates its events.
        populateAllEvents();
        return super.getWebEvents();
    }

    private void populateAllEvents()
    {
        initEvents();

        if (_infoList == null)
            return;

        for (int i = 0; i < _infoList.size(); i++)
        {
            EventInfoList eventInfos = ((EventHandlerInfo)_infoList.get(i)).getEventsList();

            for (int j = 0; j < eventInfos.size(); j++)
            {
                // Each EventInfo of each handler becomes a new event passed to addEvent; unlike
                // the single-id lookups, no source or handler type is set on these events.
                WebEvent event = newWebEvent((EventInfo)eventInfos.get(j));

                addEvent(event);
            }
        }
        
        
    }

    protected void initEvents()
    {
        // Once initialized, the catalog lookup is skipped, so the handler type is read only on the
        // first call.
        if (isInitialized()) 
            return;
        initEvents(getHandlerType());
    }
    
    
    
    protected void initEvents(int handlerType)
    {   
        EventHandlersCatalog catalog = getCatalog();

        // An existing list is kept, so repeated calls append rather than replace.
        if (_infoList == null)
            _infoList = new ArrayList(2);

        if (catalog != null)
        {    
            EventHandlerInfo handlerInfo = catalog.getEventHandler(handlerType);

            if (handlerInfo !=null)
                _infoList.add(handlerInfo);
        }

        // Marked even when the catalog or the handler entry is missing, so an empty result is not
        // looked up again through initEvents().
        markInitailized();
    }

  
    protected EventHandlersCatalog getCatalog()
    {
        // A catalog from the component's bean context takes precedence over the default file.
        if (getWebComponent() != null && getWebComponent().getBeanContext() != null)
        {
            EventHandlersCatalog catalog = getWebComponent().getBeanContext().getEventHandlersCatalog(); 

            if (catalog != null)
                return catalog;
        }
        
        EventHandlersCatalog catalog_retVal = null;
		try {
			// Falls back to the cached configuration at DEFAULT_CONFIG_PATH when FileLoader
			// reports it exists; otherwise an empty path is passed.
			catalog_retVal = (EventHandlersCatalog)ConfigurationFilesCache.getConfiguration(FileLoader.getInstance().exists(DEFAULT_CONFIG_PATH) ? DEFAULT_CONFIG_PATH : "", EventHandlersCatalog.class);
		} catch (CacheException e) {
			// A cache failure is only logged and null is returned; both callers in this class
			// treat a null catalog as having no entries.
			if (Log.logger.isLoggable(Level.WARNING))
				Log.logger.logp(Level.WARNING,CLASS_NAME,"getCatalog","EXCEPTION",e);

		}

        return catalog_retVal;
        
           
        
    }

    



    protected WebEvent newWebEvent(EventInfo info)
    {
    	
        WebEvent object;

        // An empty event class in the catalog selects newDefaultEventInstance, which subclasses
        // may override.
        if (StringUtils.isEmpty(info.getEventClass()))   
            object = newDefaultEventInstance();
        else
        {
        	try {
    			object = (GenericWebEvent) ReflectionHelper.newInstance(info.getEventClass());
    		} catch(ClassNotFoundException e){
    			if (Log.logger.isLoggable(Level.WARNING))
    				Log.logger.logp(Level.WARNING,CLASS_NAME,"newWebEvent","EXCEPTION",e);
    			
    			// A missing class is logged and turned into an unchecked IllegalArgumentException
    			// naming the event id and class.
    			throw new IllegalArgumentException("Could not create WebEvent for id " + info.getID() + ", class '" + 
    			info.getEventClass()+" was not found. Make sure the name is correct and the class can be found in the class-path.");
    		}
        }

        // Catalog settings are applied only to GenericWebEvent instances, including ones returned
        // by an overridden newDefaultEventInstance.
        if (object instanceof GenericWebEvent)
            ((GenericWebEvent)object).init(info);

        return object;
    }

  
    
    protected WebEvent newDefaultEventInstance()
    {
        return new GenericWebEvent();
    }


}
