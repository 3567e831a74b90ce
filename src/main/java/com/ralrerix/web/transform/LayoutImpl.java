package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.tags.LayoutTag;

/**
 * A Layout identifies a layout definition that should be used to
 * render the web page.
 *
 */
public class LayoutImpl extends AbstractStyleCatalogElement 
                        implements Layout {
	
    private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutImpl";
    
    // Constants for the XML format
    protected static final String ATT_LAYOUT_SOURCE = "layout_source";
    protected static final String ATT_ORDER = "order";
    protected static final String NODE_LAYOUT = "Layout";
    
    /**
     * The LayoutSourceDefn for this layout -- lazy loaded.
     */
    private LayoutSourceDefn _cachedSourceDefn;
	
	/**
	 * Creates a new layout definition
	 */
	public LayoutImpl() 
	{
	}
	
	/**
	 * Creates a layout definition; the lock is not used.
	 */
	LayoutImpl( ReadWriteLock pReadWriteLock ) 
	{
	    this();
	}
	
    /**
     * Clears the cached values loaded from the catalog.
     */
    @Override
    protected void clearCaches()
    {
        super.clearCaches();
        
        // Forces the next getLayoutSourceDefn to look the definition up again by name in the
        // catalog.
        _cachedSourceDefn = null;
    }
    
    /**
     * Returns the LayoutSourceDefn associated with this layout.
     * @return a LayoutSourceDefn for this layout
     */
    public LayoutSourceDefn getLayoutSourceDefn()
    {
        // Stays null, and is retried on each call, while the layout has no style catalog or the
        // name is not found.
        if (_cachedSourceDefn == null)
        {
	        StyleCatalog styleCatalog = this.getStyleCatalog();
	        
	        if (styleCatalog != null)
	        {
	            // Resolved through the catalog by the stored source name, so a rename of the
	            // source defn breaks this link.
	            _cachedSourceDefn = styleCatalog.getLayoutSourceDefns().getLayoutSourceDefn(getLayoutSourceName());
	        }
        }
        
        return _cachedSourceDefn;
    }
    
    /**
     * Sets the LayoutSourceDefn associated with this layout.
     * @param pDefn a LayoutSourceDefn for this layout. Cannot be null.
     */
    public void setLayoutSourceDefn(LayoutSourceDefn pDefn)
    {
        if (pDefn == null)
        {
		    IllegalArgumentException e = new IllegalArgumentException( "Cannot set a null LayoutSourceDefn.");
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "setLayoutSourceDefn", "EXCEPTION", e);
		    throw e;
        }
        
        // The name is set first because setLayoutSourceName clears the cache; assigning the cache
        // after it keeps the given instance.
        setLayoutSourceName(pDefn.getName());
        _cachedSourceDefn = pDefn;
    }   
    
    /**
     * Gets the name of the layout source of this Layout.
     * 
     * @return String with the layout source name of this Layout.
     */
    public String getLayoutSourceName()
    {
        return getStrAttribute(ATT_LAYOUT_SOURCE);
    }

    /** 
     * Sets the name of the layout source of this Layout.
     * 
     * @param pLayoutSourceName The name of the layout source that retrieves the layout information.
	 */
    public void setLayoutSourceName(String pLayoutSourceName)
    {
        setStrAttribute(ATT_LAYOUT_SOURCE, pLayoutSourceName);
        
        // Clear the cached LayoutSourceDefn for lazy loading
        _cachedSourceDefn = null;
    }
    
    /**
     * Returns the position where this layout should rendered.
     * @return a 32-bit unsigned value. The lower the order, the earlier this
     * layout should be rendered.
     */
    public int getOrder()
    {
        return getIntAttribute(ATT_ORDER);
    }
    
    /**
     * Sets the position in which this layout should rendered.
     * @param pOrder a 32-bit unsigned value.
     */
    public void setOrder(int pOrder)
    {
        setIntAttribute(ATT_ORDER, pOrder);
    }
    
    /**
     * Returns the layout definition associated with this layout.
     * @return a LayoutTag defining this layout.
     */
    public LayoutTag getLayoutDefinition(LayoutParser pLayoutParser) throws WebTransformException
    {
        // Retrieve the content based upon the locator of this layout
        LayoutSourceDefn sourceDefn = this.getLayoutSourceDefn();
        LayoutSource layoutSourceInstance = (sourceDefn == null) ? null : sourceDefn.getLayoutSourceInstance();
        // Checks the instance, which is also null when getLayoutSourceDefn returned null.
        if (layoutSourceInstance == null)
        {
		    WebTransformException e = new WebTransformException("No LayoutSource instance available.");
		    Log.logger.logp(Level.SEVERE, CLASS_NAME, "getLayoutDefinition", "EXCEPTION", e);
		    throw e;
        }
        
        return layoutSourceInstance.retrieveLayoutDefinition(getLayoutLocator(), pLayoutParser);
    }
    
    /**
     * Gets the locator of this LayoutImpl
     * 
     * @return String with the locator of this layout.
     */
    public String getLayoutLocator()
    {
        String rv = this.getNodeValue();
        // The locator is stored as the node text, which may carry whitespace from the XML, so it
        // is trimmed on read.
        if (rv != null) { rv = rv.trim(); }
        return rv;
    }
    
    /** 
     * Sets the locator of this LayoutImpl.
     *
	 * @param pLayoutLocator The value of the layout locator.
	 */
    public void setLayoutLocator(String pLayoutLocator)
    {
        this.setNodeValue(pLayoutLocator);
    }

    @Override
    protected boolean useNodeValue()
    {
        // Tells the base class that this element stores data in its node text, which holds the
        // locator.
        return true;
    }
    
    /** 
     * Returns a key that can be used to check for equivalency of this
     * LayoutImpl with another LayoutImpl.
     *
     * @return Any object containing state for this LayoutImpl.
     */
    public Object getKey()
    {
        // Every layout shares the same fixed key, so any two layouts compare as equivalent.
        return NODE_LAYOUT;
    }

    @Override
    protected String getKeyAttribute()
    {
        // No key attribute; the key is fixed.
        return null;
    }
 
}
