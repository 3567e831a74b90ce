package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;

/**
 * Implements a collection of layout source implementations.
 * <P>
 * For the configuration object, this type is simply a list of
 * other objects.
 * <P>
 *
 */
public class LayoutSourceDefnsImpl extends AbstractStyleCatalogList
    implements LayoutSourceDefns {
	
    private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutSourceDefnsImpl";
    
    // Constants for the XML format.
    protected static final String NODE_LAYOUT_SOURCE_DEFNS = "LayoutSourceDefns";
    
	/**
	 * Creates a new collection of Layout Sources.
	 */
	public LayoutSourceDefnsImpl() 
	{
	}
	
	/**
	 * Creates a new collection of LayoutSourceDefn objects.
	 */
	LayoutSourceDefnsImpl(ReadWriteLock pReadWriteLock) 
	{
	    this();
	}
	
    /**
     * Retrieves the LayoutSourceDefn with the given index in this collection.
     * @param pIndex a zero-based (zero as first) index representing the
     * element the retrieve
     * @return the LayoutSourceDefn in this collection at the specified index
     * @throws IndexOutOfBoundsException if the given index is less than zero
     * or greater than or equal to the number of elements in this collection.
     */
    public LayoutSourceDefn getLayoutSourceDefn(int pIndex)
        throws IndexOutOfBoundsException
    {
        return (LayoutSourceDefn) get(pIndex);
    }
    
    /**
     * Retrieves the LayoutSourceDefn with the given unique name in this 
     * collection.
     * @param pName the unique name of the LayoutSourceDefn to retrieve
     * @return the LayoutSourceDefn associated with the given name
     * @throws IllegalArgumentException if an invalid (empty) name is passed, which should be a sub-class of this exception.
     */
    public LayoutSourceDefn getLayoutSourceDefn(String pName)
        throws IllegalArgumentException
    {
        // The lookup behaviour for a missing or empty name comes from the base get(String).
        return (LayoutSourceDefn) get(pName);
    }
    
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
    throws IllegalArgumentException, UnsupportedOperationException
    {
        // The base class creates the item as the class returned by getListClass, so this cast
        // holds.
        return (LayoutSourceDefnImpl) newItem(pName);
    }
	
    @Override
    protected Class getListClass()
    {
        // The type that newItem creates for each list entry.
        return LayoutSourceDefnImpl.class;
    }

    @Override
    protected String getListNodeName()
    {
        // The XML node name used for each child entry.
        return LayoutSourceDefnImpl.NODE_LAYOUT_SOURCE_DEFN;
    }
}
