package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * This class contains an event definition object containing information (eventName, event id, target etc.)
 * as well as a container for all the arguments for the event itself.
 * 
 * <p></p>
 *
 */
public class EventInfo extends AbstractConfigurationElement
{
        
    /**
     * Name of the XML node for an object implementing this class (value: 'event')
     */
    protected static final String NODE_EVENT = "event";

    /**
     * ATT_ID = 'id'
     */
    protected static final String ATT_ID = "id";

    /**
     * ATT_NAME = 'name'
     */
    protected static final String ATT_NAME = "name";

    /**
     * ATT_TARGET = 'target'
     */
    protected static final String ATT_TARGET = "target";

    /**
     * ATT_WINDOW = 'window'
     */
    protected static final String ATT_WINDOW = "window";
    
    /**
     * ATT_DEPRECATED = 'deprecated'
     */
    protected static final String ATT_DEPRECATED = "deprecated";
    
    /**
     * ATT_EVENT_CLASS = 'event-class'
     */
    protected static final String ATT_EVENT_CLASS = "event-class";

    /**
     * Constructor when the node implementation (versus pure object implementation)is used.
     * Takes no arguments.
     */
    public EventInfo()
    {
        setNodeName(NODE_EVENT);
        // Registers the arguments child so that getArguments can find it later.
        registerElement(EventArgumentInfoList.NODE_EVENT_ARGUMENTS, EventArgumentInfoList.class);
    }
    /**
     * Node and object implementation constructor with id provided.
     */
    public EventInfo(int id)
    {
        this();
        // The id attribute is the key for this event in EventInfoList, so set it before the event
        // is put into a list.
        setIntAttribute(ATT_ID, id);
    }
    /**
     * Node and object implementation constructor with id and name provided.
     */
    public EventInfo(int id, String name)
    {
        this();
        setIntAttribute(ATT_ID, id);
        setStrAttribute(ATT_NAME, name);
    }
    /**
     * Node and object implementation constructor with id, name and target provided.
     */
    public EventInfo(int id, String name, String target)
    {
        this();
        setIntAttribute(ATT_ID, id);
        setStrAttribute(ATT_NAME, name);
        setStrAttribute(ATT_TARGET, target);
    }

    /**
     * Events are keyed by id; getEvent and deleteEvent build the key with Integer.toString(id).
     */
    protected String getKeyAttribute()
    {
        return ATT_ID;
    }

    /**
     * Returns the unique id of the event.
     */
    public int getID() 
    {
        return getIntAttribute(ATT_ID);
    }
    /**
     * Sets the unique id of the event.
     */
    public void setID(int id) 
    {
        setIntAttribute(ATT_ID, id);
    }
    /**
     * Returns the name of the event itself.
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    /**
     * Sets the name of the event itself.
     */
    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }
    /**
     * Returns the client method name that will fire the event (used when generating code).
     */
    public String getTarget()
    {
        return getStrAttribute(ATT_TARGET);
    }

    /**
     * Sets the client method name that will fire the event (used when generating code).
     */
    public void setTarget(String target)
    {
        setStrAttribute(ATT_TARGET, target);
    }
    /**
     * Returns the valid list of navigation targets used by the event,if not specified index_page is assumed. 
     */
    public String getWindow()
    {
        // May be null when the attribute is not set. The comment's default of index_page is not
        // applied here.
        return getStrAttribute(ATT_WINDOW);
    }

    /**
     * Sets the valid list of navigation targets used by the event,if not specified index_page is assumed.
     */
    public void setWindow(String window)
    {
        setStrAttribute(ATT_WINDOW, window);
    }
    /**
     * Sets whether the event is deprecated.
     */
    public void setDeprecated(String deprecated)
    {
        setStrAttribute(ATT_DEPRECATED, deprecated);
    }
    /**
     * Return if the event is deprecated
     */
    public String getDeprecated()
    {
        // Returned as the raw string, not parsed as a boolean.
        return getStrAttribute(ATT_DEPRECATED);
    }
    /**
     * Set the client event class name. Most of the client events have no class name. Only client
     * event functions that start with the 'onclient' prefix have class name.
     */
    public void setEventClass(String eventClass)
    {
    	setStrAttribute(ATT_EVENT_CLASS, eventClass);
    }

    /**
     *  Return the client event class name for the event. 
     */
    public String getEventClass()
    {
        return getStrAttribute(ATT_EVENT_CLASS);
    }
    
    /**
     * Returns a single argument definition from the list of arguments for the event.
     */
    public EventArgumentInfo getArgument(int id)
    {
        return getArguments().getArgument(id);
    }

    /**
     * Removes the argument from the list of arguments for the event.
     */
    public void deleteArgument(int id)
    {
        getArguments().deleteArgument(id);
    }

    /**
     * Creates a new argument for the arguments list.
     */
    public EventArgumentInfo newArgument(int id)
    {
        return getArguments().newArgument(id);
    }

    /**
     * Returns the list of arguments for the event.
     */
    public EventArgumentInfoList getArguments()
    {
        // Relies on the element registered in the constructor.
        return (EventArgumentInfoList)getElement(EventArgumentInfoList.NODE_EVENT_ARGUMENTS);
    }   
}
