package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A collection of LayoutSourceDefn objects, one for each defined
 * layout source.
 *
 */
public interface LayoutSourceDefns extends ConfigurationElement {
    
    /**
     * Gets the number of LayoutSourceDefn objects in this collection.
     * @return an integer with the number of elements in this object
     */
    public int getCount(); 
    
    /**
     * Retrieves the LayoutSourceDefn with the given index in this collection.
     * @param pIndex a zero-based (zero as first) index representing the
     * element the retrieve
     * @return the LayoutSourceDefn in this collection at the specified index
     * @throws IndexOutOfBoundsException if the given index is less than zero
     * or greater than or equal to the number of elements in this collection.
     */
    public LayoutSourceDefn getLayoutSourceDefn(int pIndex)
        throws IndexOutOfBoundsException;
    
    /**
     * Retrieves the LayoutSourceDefn with the given unique name in this 
     * collection.
     * @param pName the unique name of the LayoutSourceDefn to retrieve
     * @return the LayoutSourceDefn associated with the given name
     * @throws IllegalArgumentException if an invalid (empty) name is passed, which should be a sub-class of this exception.
     */
    public LayoutSourceDefn getLayoutSourceDefn(String pName)
        throws IllegalArgumentException;
    
    /**
     * Removes all object in this collection
     */
    public void clear() throws UnsupportedOperationException;
    
    /**
     * Removes the object from this collection given the specified index.
     * @param pIndex a zero-based (zero as first) index representing the
     * element to the remove.
     * @throws IndexOutOfBoundsException if the given index is less than zero
     * or greater than or equal to the number of elements in this collection.
     * @throws UnsupportedOperationException if the implementation does not support
     * this method of deletion.
     */
    public void remove(int pIndex)
        throws IndexOutOfBoundsException, UnsupportedOperationException;
    
    /**
     * Removes the object from this collection given the specified unique name.
     * @param pName the unique name given the element to exist in this collection.
     * @throws IllegalArgumentException if the unique name is not found or invalid.
     * @throws UnsupportedOperationException if the implementation does not support
     * this method of deletion. 
     */
    public void remove(String pName)
        throws IllegalArgumentException, UnsupportedOperationException;
    
    /**
     * Creates a new LayoutSourceDefn and adds it to this collection.
     * @param pName the unique name for the new object.
     * Duplicate names are not allowed.
     * @return the newly created and added element.
     * @throws IllegalArgumentException if the unique name already exists.
     * @throws UnsupportedOperationException if the implementation does not support
     * the creation of new objects
     */
    public LayoutSourceDefn newLayoutSourceDefn(String pName)
        throws IllegalArgumentException, UnsupportedOperationException;
    
}
