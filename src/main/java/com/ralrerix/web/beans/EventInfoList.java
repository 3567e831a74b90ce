package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractElementList;

/**
 * Contains the list of possible events for a single user interface object.
 * <p>
 *
 */
public class EventInfoList extends AbstractElementList
{ 
    /**
     * Class name for logging.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.beans.EventInfoList";

	/**
     * Name of the XML node for a list containing many event nodes (value: 'events')
     */
    public static final String NODE_EVENTS = "events";

    /**
     * Constructor when the node implementation (versus pure object implementation)is used.
     */
    public EventInfoList()
    {
        setNodeName(NODE_EVENTS);
    }

    protected Class getListClass()
    {
        return EventInfo.class;
    }

    protected String getListNodeName()
    {
        return EventInfo.NODE_EVENT;
    }


    /**
     * Retrieve an event object definition uniquely identified by the event id.
     */
    public EventInfo getEvent(int id)
    {
        // Keys are decimal strings of the event id, for example "3".
        return (EventInfo)get(Integer.toString(id));
    }

    /**
     * Adds(creates) a new event object definition for this object.
     * @see EventInfoList#addEvent(EventInfo)
     */
    public EventInfo newEvent(int id)
    {
        EventInfo info = null;
        // A new event with only its id set.
        info = new EventInfo(id);
        addEvent(info);
        return info;
    }

    private void addEvent(EventInfo info)
    {
        // An event whose key is already present is put under that same key, so it may replace the
        // existing entry.
        put(info.getKey(), info);
    }

    /**
     * Removes a event object definition from the map of such objects.
     */
    public void deleteEvent(int id)
    {
        // Only deletes a key that is present; an unknown id does nothing.
        if (get(Integer.toString(id)) != null) 
            delete(Integer.toString(id));
    }
}
