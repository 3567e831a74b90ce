/*
 * Declares the catalog list of bean definitions, read by position, by name or by implementation
 * class name, and edited by clearing it, removing entries or creating new ones.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * List of BeanDefn objects in the style catalog.
 *
 */
public interface BeanDefns
    extends ConfigurationElement
{
    int getCount();
    
    BeanDefn getBeanDefn(int index) throws IndexOutOfBoundsException;
    BeanDefn getBeanDefn(String name) throws IllegalArgumentException;
    
    /**
     * Matches on the implementation class name, not the bean name.
     */
    BeanDefn getBeanDefnByClass(String implClass) throws IllegalArgumentException;
     
    void clear() throws UnsupportedOperationException;
    
    void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;
    void remove(String name) throws IllegalArgumentException, UnsupportedOperationException;
    
    BeanDefn newBeanDefn(String name, String implClass) throws IllegalArgumentException, UnsupportedOperationException;
}
