package com.ralrerix.web.objects;

/**
 * This maintains a collection of scheduled administrative tasks for objects associated with a WebAdmin, WebIServerAdmin, or WebProjectConfiguration object.
 * @see WebScheduledMaintenance
 */
public interface WebScheduledMaintenances {
    
    /**
     * Returns the length of the current collection of scheduled administrative tasks.
     * @return size the length of the current collection of scheduled administrative tasks
     */
    public int size();
    
    /**
     * Returns the WebScheduledMaintenance that corresponds to an index in this WebScheduledMaintenances object.
     * @param index the object index
     * @return the object indicated by index
     */
    public WebScheduledMaintenance get(int index) throws IndexOutOfBoundsException;
    
    /**
     * Adds a scheduled administration task to WebScheduledMaintenances. 
     */
    public WebScheduledMaintenance add(WebScheduledMaintenance element);
    
    /**
     * Clears all tasks from Collection.
     */
    public void clear();
}
