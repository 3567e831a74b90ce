package com.ralrerix.utils;

/**
 * Provides a unique and compact String key for an object, e.g. for storing
 * objects in sorted collections such as TreeSet/TreeMap.
 */
public interface StringKey
{
    /**
     * Get a unique String key for this object.
     * 
     * @return a unique String key for this object
     */
    public String getStringKey();
}
