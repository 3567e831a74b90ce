package com.ralrerix.web.objects;

/**
 * This interface is used as a helper for grid elements that maintain their own format
 * properties via css.
 */
public interface WebCssFormatContainer {
    /**
     * Returns the name of the class defined in the css.
     */    
    public abstract String getCssClass();

    /**
     * Returns the format properties. If the class of this object is defined in the css, this
     * method will return the css format property sets. If the object is not defined within the css
     * the default format properties will be returned.
     */    
    public abstract WebPropertyGroup getFormatPropertySets()
        throws WebObjectsException;

    /**
     * Returns a WebFormat instance based on the format information in the css.
     * The returned WebFormat can be used to access the begin tag information.
     * If the class of this object is defined in the css, this method will return the css format
     * property sets. If the object is not defined within the css the default format properties will
     * be returned.
     */
    public WebFormat getCssFormat()
        throws WebObjectsException;
}
