package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;

/**
 * Implements a collection of layout parser implementations.
 * <P>
 * For the configuration object, this type is simply a list of
 * other objects.
 * <P>
 *
 */
public class LayoutParserDefnsImpl extends AbstractStyleCatalogList
    implements LayoutParserDefns {
	
    // Constants for the XML format.
	protected static final String ATT_GLOBAL_PARSER = "global_parser";
    protected static final String NODE_LAYOUT_PARSER_DEFNS = "LayoutParserDefns";
    
    /**
     * Cached global parser defn objects.
     */
    private LayoutParserDefn _cachedGlobalParserDefn;
	
	/**
	 * Creates a new collection of LayoutParserDefn objects.
	 */
	public LayoutParserDefnsImpl() 
	{
	}
	
	/**
	 * Creates a new collection of LayoutParserDefn objects.
	 */
	LayoutParserDefnsImpl(ReadWriteLock pReadWriteLock) 
	{
	    this();
	}
	
    /**
     * Clears the cached values loaded from the catalog.
     */
    protected void clearCaches()
    {
        super.clearCaches();
        
        // Forget any cached objects
        _cachedGlobalParserDefn = null;
    }
    
    public String getGlobalParserName()
    {
        return getStrAttribute(ATT_GLOBAL_PARSER);
    }
    
    public void setGlobalParserName(String pName)
    {
        setStrAttribute(ATT_GLOBAL_PARSER, pName);
        
        // Remove the cached parser.
        _cachedGlobalParserDefn = null;
    }
	
    /**
     * Retrieves the LayoutParserDefn with the given index in this collection.
     * @param pIndex a zero-based (zero as first) index representing the
     * element the retrieve
     * @return the LayoutParserDefn in this collection at the specified index
     * @throws IndexOutOfBoundsException if the given index is less than zero
     * or greater than or equal to the number of elements in this collection.
     */
    public LayoutParserDefn getLayoutParserDefn(int pIndex)
        throws IndexOutOfBoundsException
    {
        return (LayoutParserDefn) get(pIndex);
    }
    
    /**
     * Retrieves the LayoutParserDefn with the given unique name in this 
     * collection.
     * @param pName the unique name of the LayoutParserDefn to retrieve
     * @return the LayoutParserDefn associated with the given name
     * @throws IllegalArgumentException if an invalid (empty) name is passed, which should be a sub-class of this exception.
     */
    public LayoutParserDefn getLayoutParserDefn(String pName)
        throws IllegalArgumentException
    {
        return (LayoutParserDefn) get(pName);
    }
    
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
        throws IndexOutOfBoundsException, UnsupportedOperationException
    {
        // Call super-class method to remove the object
        super.remove(pIndex);
        
        // Could have removed the global object -- so
        // clear caches to force refetch.
        _cachedGlobalParserDefn = null;
    }
    
    /**
     * Removes the object from this collection given the specified unique name.
     * @param pName the unique name given the element to exist in this collection.
     * @throws IllegalArgumentException if the unique name is not found or invalid.
     * @throws UnsupportedOperationException if the implementation does not support
     * this method of deletion. 
     */
    public void remove(String pName)
        throws IllegalArgumentException, UnsupportedOperationException
    {
        // Call super-class method to remove the object
        super.remove(pName);
        
        // Could have removed the global object -- so
        // clear caches to force refetch.
        _cachedGlobalParserDefn = null;
    }
    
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
    throws IllegalArgumentException, UnsupportedOperationException
    {
        // The base class creates the item as the class returned by getListClass, so this cast
        // holds.
        return (LayoutParserDefnImpl) newItem(pName);
    }
    
	/**
	 * Gets the global layout parser definition to use for the application.
	 * If no global parser name is set, the first parser in the catalog
	 * is used.
	 */
	public LayoutParserDefn getGlobalParserDefn()
	{
	    // A null result is never cached, so with an empty list the lookup repeats on each call.
	    if (_cachedGlobalParserDefn == null)
	    {
	        // No cached version, so see if the global parser name is specified
	        if (getGlobalParserName() != null)
	        {
	            // Fetch the parser by name
	            _cachedGlobalParserDefn = getLayoutParserDefn(getGlobalParserName());
	        }
	        else if (getCount() > 0)
	        {
	            // No global parser set.  Return the first parser in the catalog
	            // as the global parser.
	            _cachedGlobalParserDefn = getLayoutParserDefn(0);
	        }
	    }
	    
	    return _cachedGlobalParserDefn;
	}
	
	/**
	 * Sets the specified LayoutParserDefn as the global parser for this
	 * catalog.
	 * @param pDefn the global LayoutParserDefn. If this LayoutParserDefn
	 * is not yet owned by this collection, it will be added.
	 */
	void setGlobalParserDefn(LayoutParserDefn pDefn)
	{
		if (pDefn == null)
		{
			setGlobalParserName("");	// remove the global parser
		    // Cleared again after the setter, to state explicitly that there is no global defn.
		    _cachedGlobalParserDefn = null;
		}
		else
		{
	        // Set the new global parser and the name
	        setGlobalParserName(pDefn.getName());
	        
	        // Adds the object (or resets it if it already exists)
	        setElement(pDefn.getName(), pDefn);
		}
	}
    
	@Override
    protected Class getListClass()
    {
        // The type that newItem creates for each list entry.
        return LayoutParserDefnImpl.class;
    }

    @Override
    protected String getListNodeName()
    {
        // The XML node name used for each child entry.
        return LayoutParserDefnImpl.NODE_LAYOUT_PARSER_DEFN;
    }
}
