package com.ralrerix.web.objects;

/**
 * An object that represents the default display settings of the grid,
 * including the default element source and whether default selection and highlighting are used.  
 *
 */
public interface WebDefaultDisplaySettings
{
    /**
     * Indicates whether or not default highlighting is enabled.
     *
     * @return  Current default highlighting setting
     */
    public boolean useDefaultHighlighting();


    /**
     * Enables or disables default highlighting.
     *
     * @param highlightEnabled  Whether or not default highlighting should be used
     */
    public void setUseDefaultHighlighting(boolean highlightEnabled);


    /**
     * Indicates whether or not default selection is enabled.
     *
     * @return  Current default selection setting
     */
    public boolean useDefaultSelection();


    /**
     * Enables or disables the default selection.
     *
     * @param selectEnabled  Whether or not default selection is used
     */
    public void setUseDefaultSelection(boolean selectEnabled);


    /**
     * Indicates whether or not default highlighting will include
     * the detailed form, attribute and consolidation elements that the user can see.
     *
     * @return  Include detailed highlighting setting
     */    
    public boolean useDetailedHighlighting();


    /**
     * Enables or disables detailed highlighting.
     *
     * @param detailed  Whether or not default highlighting will include
     *                  the detailed form, attribute and consolidation elements
     *                  that the user can see
     */
    public void setUseDetailedHighlighting(boolean detailed);


    /**
     * Returns the WebElementSource of the default settings.
     *
     * @return  WebElementSource specifying default settings
     */
    public WebElementSource getElementSource();
}
