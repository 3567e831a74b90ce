package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A collection of LayoutParserDefn objects, one for each defined
 * layout parser.
 *
 */
public interface LayoutParserDefns extends ConfigurationElement {
    
    /**
     * Gets the number of LayoutParserDefn objects in this collection.
     * @return an integer with the number of elements in this object
     */
    public int getCount(); 
    
    /**
     * Retrieves the LayoutParserDefn with the given index in this collection.
     * @param pIndex a zero-based (zero as first) index representing the
     * element the retrieve
     * @return the LayoutParserDefn in this collection at the specified index
     * @throws IndexOutOfBoundsException if the given index is less than zero
     * or greater than or equal to the number of elements in this collection.
     */
    public LayoutParserDefn getLayoutParserDefn(int pIndex)
        throws IndexOutOfBoundsException;
    
    /**
     * Retrieves the LayoutParserDefn with the given unique name in this 
     * collection.
     * @param pName the unique name of the LayoutParserDefn to retrieve
     * @return the LayoutParserDefn associated with the given name
     * @throws IllegalArgumentException if an invalid (empty) name is passed, which should be a sub-class of this exception.
     */
    public LayoutParserDefn getLayoutParserDefn(String pName)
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
     * Creates a new LayoutParserDefn and adds it to this collection.
     * @param pName the unique name for the new object.
     * Duplicate names are not allowed.
     * @return the newly created and added element.
     * @throws IllegalArgumentException if the unique name already exists.
     * @throws UnsupportedOperationException if the implementation does not support
     * the creation of new objects
     */
    public LayoutParserDefn newLayoutParserDefn(String pName)
        throws IllegalArgumentException, UnsupportedOperationException;
    
    /**
     * Gets the global layout parser definition to use for the application.
     */
    public LayoutParserDefn getGlobalParserDefn();
    
    /**
     * Gets the name of the parser that is set as the global parser.
     * @return a String with the parser name, or null if no global parser is
     *      set.
     */
    public String getGlobalParserName();
    
    /**
     * Sets the name of the parser that should be set as the global parser in
     * this catalog.
     * @param pName the new name for the global parser.
     */
    public void setGlobalParserName(String pName);
    
}
