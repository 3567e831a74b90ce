package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;

/**
 * Implements a layout parser definition.
 */
public class LayoutParserDefnImpl extends AbstractStyleCatalogElement 
    implements LayoutParserDefn {

    private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutParserDefnImpl";
    
    /**
     * Layout parser cached instance for this definition -- lazy loaded.
     */
    private LayoutParser _cachedParser;
    
    // Constants for the XML format.
    protected static final String ATT_NAME = "name";
    protected static final String ATT_CLASS = "class";
    protected static final String NODE_LAYOUT_PARSER_DEFN = "LayoutParserDefn";

    /**
     * Creates a new Layout parser definition.
     */
    public LayoutParserDefnImpl() { }

    /**
     * Creates a new Layout parser definition.
     */
    LayoutParserDefnImpl( String pKey, HashList pList, ReadWriteLock pReadWriteLock )
    {
        this();
        // Unlike the source definition, this constructor stores the key as the name attribute.
        this.setName(pKey);
    }

    /**
     * Clears the cached values loaded from the catalog.
     */
    protected void clearCaches()
    {
        super.clearCaches();
        
        // Forget any cached objects
        _cachedParser = null;
    }

    /**
     * Gets the name of this definition.
     * 
     * @return String with the name this object.
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    /** 
     * Sets the name of this definition
     *
     * @param pName The name for this object. Cannot be null or empty.
     */
    public void setName(String pName) throws IllegalArgumentException
    {
        setStrAttribute(ATT_NAME, pName);
    }

    public String getImplClassName()
    {
        return getStrAttribute(ATT_CLASS);
    }
    
    public void setImplClassName(String pClassName)
    {
        setStrAttribute(ATT_CLASS, pClassName);
        
        // Clear the cached layout parser for lazy loading
        _cachedParser = null;
    }
    
    public LayoutParser getLayoutParserInstance() {
        
        // With no class name configured, this returns null without trying to create anything.
        if((_cachedParser == null) && (getImplClassName() != null)) {
            try {
                // Only ClassNotFoundException is caught. After a failure the cache stays null, so
                // every later call retries and logs again.
                _cachedParser = (LayoutParser)ReflectionHelper.newInstance( getImplClassName() );
            } catch (ClassNotFoundException cnfe) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getLayoutParserInstance", "Couldn't create layout parser for definition " + getName(), cnfe);
            }
        }

        return _cachedParser;
    }
    
    
    protected String getKeyAttribute()
    {
        // The name attribute serves as this element's key within its list.
        return ATT_NAME;
    }
}
