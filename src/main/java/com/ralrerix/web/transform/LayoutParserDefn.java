package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A LayoutParserDefn configures a layout parser.
 * <P>
 * Layout parsers implement the com.ralrerix.web.transform.LayoutParser
 * interface.  The implementation class specified for this object must
 * implement that interface.
 * 
 *
 */
public interface LayoutParserDefn extends ConfigurationElement
{
    /**
     * Gets the name of this parser.
     * 
     * @return String with the name this object.
     */
    public String getName();

    /** 
     * Sets the name of this parser.
     *
     * <P> This method can be used to change the name of this
     * parser.  Doing so has serious side-effects!
     * In order to keep the parser definition collection in
     * a consistent state, consider retaining the previous 
     * value, changing the name, and then reinserting the 
     * newly named object into the collection.
     * 
     * @param pName The desired name for this object. Cannot be null or empty.
     * @throws IllegalArgumentException if pName is null or empty
     */
    public void setName(String pName) throws IllegalArgumentException;
    
    /**
     * Gets the full class name of the layout parser to instantiate using
     * this object.
     * @return a String with the class name to instantiate
     */
    public String getImplClassName();
    
    /**
     * Sets the class name of the layout parser to instantiate in the API.
     * @param pClassName the class name of the layout parser
     * implementation.
     */
    public void setImplClassName(String pClassName);
    
    /**
     * Obtains an instance of the Layout parser specified by this
     * configuration object.
     * <P>
     * The same layout parser instance may be returned across multiple calls
     * to getLayoutParserInstance
     * @return a LayoutParser instance.
     */
    public LayoutParser getLayoutParserInstance();
}
