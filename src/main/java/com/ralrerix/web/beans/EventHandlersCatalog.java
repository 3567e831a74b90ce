package com.ralrerix.web.beans;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.ralrerix.utils.config.AbstractElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;

/**
 * This list contains the definititions for all the webclient UI objects that can
 * navigate, initiate an action or otherwise fire events.
 * <p>
 *
 */
public class EventHandlersCatalog extends AbstractElementList
{ 
    private static final String CLASS_NAME = "com.ralrerix.web.beans.EventHandlersCatalog";
    
    /**
     * Name of the XML node for an object implementing this class (value: 'eventHandlers')
     */
    public static final String NODE_EVENT_HANDLERS = "eventHandlers";

    /**
     * Node attribute for the version
     */
    public static final String ATT_VERSION = "version";
    
    /**
     * Resource read by the constructor to fill the catalog.
     */
    public static final String EVENTS_XML_FILE = "mdBeanEvents.xml";

    /**
     * Constructor when the node implementation (versus pure object implementation) is used.
     * Takes no arguments.
     */
    public EventHandlersCatalog()
    {
        super();
        setNodeName(NODE_EVENT_HANDLERS);
      
        //Read the object definition from the XML file
        try {
        	// If loading fails, the error is logged as a warning and the catalog continues with
        	// whatever it has, possibly nothing. The constructor never throws ConfigException.
        	initFromResource(EVENTS_XML_FILE);
        } catch (ConfigException e) {
        	Log.logger.logp(Level.WARNING, CLASS_NAME, "<init>", "EXCEPTION", e);
        }
    }

    /**
     * The application's event handler files (ControllerHelper loads them at its start), loaded
     * again into each catalog made anew, as the configuration cache makes one once customizations change.
     */
    private static final Set<String> applicationFiles = new CopyOnWriteArraySet<String>();

    /**
     * Loads an application's event handler file into this catalog and into each catalog loaded
     * after it.
     */
    public void loadApplicationFile(String path) throws ConfigException
    {
        applicationFiles.add(path);
        super.load(path);
    }

    /**
     * Loads the file, then the application's event handler files, so that a catalog made anew
     * holds the events the application started with.
     */
    public void load(String path) throws ConfigException
    {
        super.load(path);
        for (String file : applicationFiles)
            if (!file.equals(path))
                super.load(file);
    }

    protected Class getListClass()
    {
        return EventHandlerInfo.class;
    }

    protected String getListNodeName()
    {
        return EventHandlerInfo.NODE_EVENT_HANDLER;
    }

    /**
     * Returns the version number of the event catalog (read from the XML node for the class)
     */
    public String getVersion()
    {
        return getStrAttribute(ATT_VERSION);
    }

    /**
     * Sets the version number of the event catalog
     */
    public void setVersion(String version)
    {
        setStrAttribute(ATT_VERSION, version);
    }

    /**
     * Retrieves an event handler definition based on the unique type id (corresponding to the MDBeans type list)
     */
    public EventHandlerInfo getEventHandler(int type) 
    {
        // Looked up by the decimal string of the type, matching the key from
        // EventHandlerInfo.getKeyAttribute.
        return (EventHandlerInfo)get(Integer.toString(type));
    }

    /**
     * Creates a new event handler object definition.
     */
    public EventHandlerInfo newEventHandler(int type)
    {
        EventHandlerInfo handler = null;
        handler = new EventHandlerInfo(type);
        // A handler whose type is already present is put under that same key, so it may replace
        // the existing entry.
        put(handler.getKey(), handler);
        return handler;
    }

    /**
     * Removes the event definition from the list of events for the object.
     */
    public void deleteEventHandler(int type)
    {
        // Only deletes a key that is present; an unknown type does nothing.
        if (get(Integer.toString(type)) != null)
            delete(Integer.toString(type));
    }
}
