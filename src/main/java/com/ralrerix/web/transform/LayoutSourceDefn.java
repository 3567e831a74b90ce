package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A LayoutSourceDefn configures a layout source.
 * <P>
 * Layout sources implement the com.ralrerix.web.transform.LayoutSource
 * interface.  The implementation class specified for this object must
 * implement that interface.  In particular, the getDescription()
 * method on the interface will return a description of the source from where
 * it obtains the layouts.
 * 
 *
 */
public interface LayoutSourceDefn extends ConfigurationElement
{
    /**
     * Gets the name of this source.
     * 
     * @return String with the name this object.
     */
    public String getName();

    /** 
     * Sets the name of this source.
     *
     * <P> This method can be used to change the name of this
     * source.  Doing so has serious side-effects!
     * In order to keep the source definition collection in
     * a consistent state, consider retaining the previous 
     * value, changing the name, and then reinserting the 
     * newly named object into the collection.
     * 
     * @param pName The desired name for this object. Cannot be null or empty.
     * @throws IllegalArgumentException if pName is null or empty
     */
    public void setName(String pName) throws IllegalArgumentException;
    
    /**
     * Gets the full class name of the layout source to instantiate using
     * this object.
     * @return a String with the class name to instantiate
     */
    public String getImplClassName();
    
    /**
     * Sets the class name of the layout source to instantiate in the API.
     * @param pClassName the class name of the layout source
     * implementation.
     */
    public void setImplClassName(String pClassName);
    
    /**
     * Obtains an instance of the Layout source specified by this
     * configuration object.
     * <P>
     * The same layout source instance may be returned across multiple calls
     * to getLayoutSourceInstance
     * @return a LayoutSource instance.
     */
    public LayoutSource getLayoutSourceInstance();
}
