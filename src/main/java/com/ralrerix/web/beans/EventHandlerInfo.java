package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Container object for the list of possible event definitions for a  webclient user interface object.
 * <p>
 */
public class EventHandlerInfo extends AbstractConfigurationElement
{ 

    /**
     * Name of the XML node for an object implementing this class (value: 'eventHandler')
     */
    public static final String NODE_EVENT_HANDLER = "eventHandler";

    /**
     *  ATT_TYPE = 'type'
     */
    public static final String ATT_TYPE = "type";

    /**
     * ATT_NAME = 'name'
     */
    public static final String ATT_NAME = "name";

    /**
     * Constructor when the node implementation (versus pure object implementation) is used.
     */
    public EventHandlerInfo()
    {   
        super();
        setNodeName(NODE_EVENT_HANDLER);
        // Registers the events child so that getEventsList can find it later. Each handler needs
        // this before it can hold events.
        registerElement(EventInfoList.NODE_EVENTS, EventInfoList.class);
        
    }

    /**
     * Node and object implementation construtor with type id provided
     */
    public EventHandlerInfo(int type) 
    {     
        this();
        setIntAttribute(ATT_TYPE, type);
    }
    /**
     * Node and object implementation construtor with type id and name provided
     */
    public EventHandlerInfo(int type, String name)
    {     
        this();
        setIntAttribute(ATT_TYPE, type);
        setStrAttribute(ATT_NAME, name);
    }

    protected String getKeyAttribute()
    {
        // Handlers are keyed by their type attribute, not by name, so EventHandlersCatalog looks
        // them up by type.
        return ATT_TYPE;
    }

    /**
     * Returns the objects type id for the event
     */
    public int getType() 
    {
        return getIntAttribute(ATT_TYPE);
    }
    /**
     * Sets the objects type id for the event
     */
    public void setType(int type) 
    {
        setIntAttribute(ATT_TYPE, type);
    }
    /**
     * Returns the objects type name for the event
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    /**
     * Sets the objects type name for the event
     */
    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }

    /**
     * Returns an event object definition given the unique id
     */
    public EventInfo getEvent(int id)
    {
        // The events child is registered in the constructor, so these delegations go through
        // getEventsList.
        return getEventsList().getEvent(id);
    }

    /**
     * Deletes an event definition
     */
    public void deleteEvent(int id)
    {
        getEventsList().deleteEvent(id);
    }

    /**
     * Adds a new event definition.
     */
    public EventInfo newEvent(int id)
    {
        return getEventsList().newEvent(id);
    }

    /**
     * Returns the list of all event definitions 
     */
    public EventInfoList getEventsList()
    {
        return (EventInfoList)getElement(EventInfoList.NODE_EVENTS);
    }   

}
