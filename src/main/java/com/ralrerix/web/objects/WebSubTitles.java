package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Represents a list of subtitles in a grid.
 * 
 * <pre>
 * </pre>
 * 
 * @see com.ralrerix.web.objects.WebSubTitle
 * @see Grid
 */
public interface WebSubTitles {

    /**
     * Returns the number of subtitles in this collection.
     * 
     * <pre>
     * </pre>
     * 
     * @see com.ralrerix.web.objects.WebSubTitle
     */
    int size();

    /**
     * Returns a particular subtitle that is represented by the given index entry in
     * the Collection.
     * 
     * <pre>
     * </pre>
     * 
     * @param i Index of the Collection that contains a subtitle.
     * @see com.ralrerix.web.objects.WebSubTitle
     */
    WebSubTitle get(int i);

    /**
     * Returns an enumeration of the title elements in the grid.
     */
    Enumeration elements();

    /**
     * Returns <code>true</code> if this collection of subtitles is empty.
     */
    boolean isEmpty();

}
