package com.ralrerix.web.objects.admin.monitors;

import java.util.Enumeration;

/**
 * This interface provides the collection of categories for which information is retrieved.
 */

public interface Categories {
    
    /** Retrieves the category by its numerical index position starting from zero. */
    public Category get(int index) throws IndexOutOfBoundsException;

    /** 
     * Gives the number of the categories in the collection. There will be one category for
     * each category specified in the flags value in {@link CategorySource.setCategoryFlags}
     * */
    public int size();
   
    /**
     * Gets the category in the collection that corresponds to the category ID associated
     * with the name provided. Key is insensitive.
     */
    public Category getItemByName(String categoryIDname) throws IllegalArgumentException;

    /**
     * Indicates if the category collection is empty or not. This can be in the case where an 
     * empty collection has been retrieved from the Intelligence Server or when there 
     * was no collection in the SAX document in the first place..
     */
    public boolean isEmpty();
    
    /** Retrieves enumeration on all of the categories in the collection. */
    public Enumeration elements();
}
