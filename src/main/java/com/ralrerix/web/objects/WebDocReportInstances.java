package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Public API for document report instances.
 * 
 */

public interface WebDocReportInstances {

    /**
     * Gets the document report instance at the given index.
     * 
     * @param idx
     *            The index to the document report instance
     * 
     * @return The <code>WebReportInstance</code> object located at the
     *         particular offset
     * 
     * @throws ArrayIndexOutOfBoundsException
     *             if the index specified is out of range
     */
    public WebReportInstance get(int idx)
        throws ArrayIndexOutOfBoundsException;

    /**
     * Checks if the component is empty.
     * 
     * @return <code>true</code> if the component is empty
     */
    public boolean isEmpty();

    /**
     * Gets the size of the collection.
     * 
     * @return The size
     */
    public int size();

    /**
     * Enumerates across the items in the collection.
     * 
     * @return The enumeration of all items
     */
    public Enumeration elements();

}
