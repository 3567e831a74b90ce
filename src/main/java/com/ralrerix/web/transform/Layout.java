package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.web.tags.LayoutTag;

/**
 * A Layout definition specifies a layout to use to render part of
 * the HTML page.
 *
 */
public interface Layout extends ConfigurationElement
{
    /**
     * Gets the name of the layout source of this layout
     * 
     * @return String with the layout source name of this layout.
     */
    public String getLayoutSourceName();
    
    /** 
     * Sets the name of the layout source of this layout.
     * 
     * @param pLayoutSourceName The name of the layout source that retrieves the layout information.
	 */
    public void setLayoutSourceName(String pLayoutSourceName);
    
    /**
     * Gets the locator of this layout
     * 
     * @return String with the locator of this layout.
     */
    public String getLayoutLocator();
    
    /** 
     * Sets the locator of this layout.
     *
	 * @param pLayoutLocator The value of the layout locator.
	 */
    public void setLayoutLocator(String pLayoutLocator);
    
    /**
     * Returns the LayoutSourceDefn associated with this layout.
     * @return a LayoutSourceDefn for this layout
     */
    public LayoutSourceDefn getLayoutSourceDefn();
    
    /**
     * Sets the LayoutSourceDefn associated with this layout.
     * @param pDefn a LayoutSourceDefn for this layout.
     */
    public void setLayoutSourceDefn(LayoutSourceDefn pDefn);
    
    /**
     * Returns the position where this layout should rendered.
     * @return a 32-bit unsigned value. The lower the order, the earlier this
     * layout should be rendered.
     */
    public int getOrder();
    
    /**
     * Sets the position where this layout should be rendered.
     * @param pOrder a 32-bit unsigned value.
     */
    public void setOrder(int pOrder);
    
    /**
     * Returns the layout definition associated with this layout.
     * @return a LayoutTag defining this layout.
     */
    public LayoutTag getLayoutDefinition(LayoutParser pLayoutParser) throws WebTransformException;
}
