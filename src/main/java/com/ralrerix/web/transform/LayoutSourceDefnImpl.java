package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;

/**
 * Implements a layout source definition.
 */
public class LayoutSourceDefnImpl extends AbstractStyleCatalogElement 
    implements LayoutSourceDefn {

    private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutSourceDefnImpl";
    
    /**
     * Layout source cached instance for this definition -- lazy loaded.
     */
    private LayoutSource _cachedSource = null;
    
    // Constants for the XML format.
    protected static final String ATT_NAME = "name";
    protected static final String ATT_CLASS = "class";
    protected static final String NODE_LAYOUT_SOURCE_DEFN = "LayoutSourceDefn";

    /**
     * Creates a new Layout source definition.
     */
    public LayoutSourceDefnImpl() { }

    /**
     * Creates a new Layout source definition.
     */
    LayoutSourceDefnImpl( String pKey, HashList pList, ReadWriteLock pReadWriteLock )
    {
        // The key is not stored; the name attribute stays unset until setName is called, unlike
        // LayoutParserDefnImpl.
        this();
    }

    /**
     * Clears the cached values loaded from the catalog.
     */
    protected void clearCaches()
    {
        super.clearCaches();
        
        // Forget any cached objects
        _cachedSource = null;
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
        
        // Clear the cached layout source for lazy loading
        _cachedSource = null;
    }
    
    public LayoutSource getLayoutSourceInstance() {
        
        // With no class name configured, this returns null without trying to create anything.
        if((_cachedSource == null) && (getImplClassName() != null)) {
            try {
                // Only ClassNotFoundException is caught. After a failure the cache stays null, so
                // later calls retry and log again.
                _cachedSource = (LayoutSource)ReflectionHelper.newInstance( getImplClassName() );
            } catch (ClassNotFoundException cnfe) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "getLayoutSourceInstance", "Couldn't create layout source for definition " + getName(), cnfe);
            }
        }

        return _cachedSource;
    }
    
    protected String getKeyAttribute()
    {
        // The name attribute serves as this element's key within its list.
        return ATT_NAME;
    }
}
