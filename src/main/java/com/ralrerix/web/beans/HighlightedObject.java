package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebFilter;

/**
 * An object highlighted in text, covering a span of word-indexed blocks, with an optional zoom
 * filter.
 */
public interface HighlightedObject {
	/**
	 * Object ID. Meaning of this string depends on the type.
	 * @return  Object ID.  Meaning of this string depends on the type
	 */
    String getObjectId();

    /**
     * Type of the object.
     *  @return the type.
     */
    int getObjectType();

    /**
     * The beginning block of the link text
     *  @return the beginning index (in words) from the beginning of the text.
     */
    int getBlockBegin();
    /**
     * Number of blocks
     * @return the number of blocks.
     */
    int getBlockCount();
    /**
     * Filter to apply to the text to zoom into the zoom layer.
     * @return filter
     */
    WebFilter getFilter();
    /**
     * Set the beginning index (in words) from the beginning of the text.
     * @param blockBegin
     */
    void setBlockBegin(int blockBegin);
    /**
     * Set the number of blocks 
     * @param blockCount
     */
    void setBlockCount(int blockCount);
    /**
     * Set filter for text in this block.
     * @param filter
     */
    void setFilter(WebFilter filter);
}
