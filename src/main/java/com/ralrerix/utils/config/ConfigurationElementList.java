package com.ralrerix.utils.config;

import java.util.Enumeration;

/*****************************************************************************************
 *
 * A ConfigurationElementList implements a list of ConfigurationElements (by it self an
 * ConfigurationElement - yeah kind of recursive)
 *
 * It acts like a HashList of ConfigurationElements.
 *
 *
 *****************************************************************************************/
public interface ConfigurationElementList extends ConfigurationElement {

    /**
     * Removes every element from the list.
     */
    public void clear ();

    /**
     * get by position
     */
    public ConfigurationElement get (int pos);

    /**
     * get by key
     */
    public ConfigurationElement get (Object key);

    /**
     * adds an item to the list. The key MUST be unique.
     */
    public void put (Object key, ConfigurationElement configurationElement);

    /**
     * Removes the element stored under key and returns it.
     */
    public ConfigurationElement remove (Object key);

    /**
     * Number of elements in the list.
     */
    public int size ();

    /**
     * Will return the key to a position in the list
     *
     * It's here, so that it won't be needed to return a HashList
     */
    public Object getKey (int pos);

    /**
     * This is here so that it won't be needed to return a HashList
     */
    public Enumeration getValues ();
}
