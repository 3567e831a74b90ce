package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractElementList;

/**
 * Contains a list of event argument definitions for a single event type.
 * Methods on this list reference event argument definitions by unique id.
 * <p>
 * 
 */
public class EventArgumentInfoList extends AbstractElementList
{ 
    /**
     * Class name for logging.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.beans.EventArgumentInfoList";
    /**
     * Node name for arguments element
     */
    public static final String NODE_EVENT_ARGUMENTS = "arguments";

    /**
     * Constructor when the node implementation (versus object implementation) is used
     */
    public EventArgumentInfoList()
    {
        setNodeName(NODE_EVENT_ARGUMENTS);
    }

    protected Class getListClass()
    {
        return EventArgumentInfo.class;
    }

    protected String getListNodeName()
    {
        return EventArgumentInfo.NODE_EVENT_ARGUMENT;
    }

    /**
     * Returns the event argument definition for a unique argument id
     * @see com.ralrerix.web.beans.EventArgumentInfo#getID()
     * @param id the unique id for the argument
     * @return the argument definition
     */
    public EventArgumentInfo getArgument(int id)
    {
        // Keys are decimal strings, so id 5 is looked up under "5". Returns whatever get gives
        // back for a missing key.
        return (EventArgumentInfo)get(Integer.toString(id));
    }

    /**
     * Creates a new event argument definition for the list.
     * @param id the unique id for the argument
     * @return the newly created argument definition
     */
    public EventArgumentInfo newArgument(int id)
    {
        EventArgumentInfo argument = null;
        // A new argument with only its id set. Its key comes from that id, through
        // getKeyAttribute.
        argument = new EventArgumentInfo(id);
        addArgument(argument);
        return argument;
    }

    private void addArgument(EventArgumentInfo argument)
    {
        // An argument whose key is already present goes through put with that same key, so a
        // duplicate id may replace the existing entry.
        put(argument.getKey(), argument);
    }

    /**
     * Deletes an event argument definition for the list.
     * @param id the unique id for the argument
     */
    public void deleteArgument(int id)
    {
        // Only deletes a key that is present, so an unknown id does nothing.
        if (get(Integer.toString(id)) != null) 
            delete(Integer.toString(id));
    }
}
