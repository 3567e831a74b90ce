package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

/**
 * This class is used as a helper for grid elements that maintain their own format
 * properties via css.
 */
abstract class WebCssFormatContainerImpl implements WebCssFormatContainer {

    // local reference to the gridfactory
    WebReportGridFactory gridFactory;

    // name of the css class that describes the format of this css as well as its children css's
    private String cssClass;
    
    /**
     * 
     * Constructs the WebCssFormatContainer.
     * 
     * 
     */
    public WebCssFormatContainerImpl(WebReportGridFactory gridFactory) {
        this.gridFactory = gridFactory;
    }

    // javadoc in superclass
    public String getCssClass() {
        // The raw name plus the helper's suffix. If no name was set, the text "null" comes before
        // the suffix.
        return cssClass + gridFactory.getCSSHelper().getSuffix();
    }

    public WebPropertyGroup getFormatPropertySets() throws WebObjectsException {
        // A null or empty class name falls back to the report grid's default property sets instead
        // of the css handler.
        if (StringUtils.isNotEmpty(cssClass)) {
            return gridFactory.getCSSHandler().getCss(cssClass);
        } else {
            return gridFactory.getWebReportGrid().getDefaultPropertySets();
        }
    }
    
    /**
     * If the class of this object is defined in the css, this method will return an instance of the
     * WebFormat object that represents the css information. The returned object can be used to
     * obtain the tag information. If the object is not defined within the css, the default format
     * will be return.
     * 
     * @throws WebObjectsException
     */
    public WebFormat getCssFormat() throws WebObjectsException {
        if (StringUtils.isNotEmpty(cssClass)) {
            return gridFactory.getCSSHandler().getFormat(cssClass);
        } else {
            return gridFactory.getWebReportGrid().getDefaultFormat();
        }
    }

    /**
     * Sets the name of the css class.
     * 
     * @param cssClass
     */
    void setCssClassInternal(String cssClass) {
        // Stored without the suffix. The css handler lookups use this raw name, and only
        // getCssClass appends the suffix.
        this.cssClass = cssClass;
    }

    String getCssClassInternal() {
        return cssClass;
    }


} // class WebCssFormatContainerImpl
