package com.ralrerix.web.objects.admin.monitors;

/**
 * The settings to configure fetching objects that return lists of items
 * incrementally. These items include job statuses and cache statuses.
 * 
 */
public interface IncrementalFetchSettings {
    
    /**
     * Returns the beginning block. This acts as an offset, indicating which
     * element to start returning.
     * 
     * @return The block number.
     */
    int getBlockBegin();

    /**
     * Sets the beginning block. This acts as an offset, indicating which
     * element to start returning.
     * 
     * @param blockBegin
     *            The block number.
     */
    void setBlockBegin(int blockBegin);

    /**
     * Returns the number of elements that will be returned. If this is -1, then
     * Intelligence Server will return the default number of elements.
     * 
     * @return The number of elements.
     */
    int getBlockCount();
    
    /**
     * Sets the number of elements that will be returned. If this is -1, then
     * Intelligence Server will return the default number of elements.
     * 
     * @param blockCount
     *            The number of elements. If this is -1, then Intelligence
     *            Server will return the default number of elements.
     */
    void setBlockCount(int blockCount);
}
