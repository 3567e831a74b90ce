package com.ralrerix.web.objects.admin.monitors;

/**
 * The settings used to configure fetching objects that return lists of items,
 * but not in a incremental manner.
 * 
 */
public interface FlatFetchSettings {
    
    /**
     * Returns the maximum number of elements that will be returned.
     * 
     * @return The number of elements.
     */
    int getMaxCount();

    /**
     * Sets the maximum number of elements that will be returned.
     * 
     * @param max
     *            The number of elements.
     */
    void setMaxCount(int max);
}
