package com.ralrerix.web.beans;

import java.util.List;

/**
 *   WebEvents represents a set of events.  Add, remove and
 *   get operate on the set.
 *
 *   @see WebEventUtils class for convenience methods
 *   for dealing with arguments and values of arguments
 */
public interface WebEvents {

    /**
     * adds an event to a set of events.
     *
     * @param event the event to add.
     */
    public void addEvent(WebEvent event);

    /**
     * returns a reference to the list of events.
     *
     * @return a reference to the list of events.
     */
    public List getEvents();

    /**
     * returns the event at a specified position.
     *
     * @param i identifies the position in list.
     * @return the event at the specified position.
     */
    public WebEvent get(int i);

    /**
     * removes the event at a specified position in the set of events.
     *
     * @param i identifies the position in list to remove.
     * @return the removed event.
     */
    public WebEvent remove(int i);

    /**
     * empties the set of events.
     */
    public void clear();
}
