package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The <strong>DropZone</strong> class is responsible for handling a single drop zone.
 * It extends the <strong>AbstractConfigurationElement</strong> class
 * as the original class above this class.
 * 
 */
public class DropZone extends AbstractConfigurationElement {

    public static final String NODE_DROP_ZONE = "DropZone";

    // Protected
    protected static final String ATT_ADDITIONAL_RULE = "additionalRule";
    protected static final String ATT_ID = "id";
    protected static final String ATT_RULE = "rule";
    protected static final String ATT_TYPE = "type";
    protected static final String ATT_WIDGET_PROP = "widgetProp";
    
    /**
     * Default Constructor
     */
    public DropZone() {
        this.setNodeName(NODE_DROP_ZONE);
    }
    
    /**
     * Returns the ATT_ADDITIONAL_RULE string.
     * 
     * @return the ATT_ADDITIONAL_RULE string.
     */
    public String getAdditionalRule() {
        // Returns null when "additionalRule" is absent; no empty-string default is applied.
        return (this.getStrAttribute(ATT_ADDITIONAL_RULE));
    }
    
    /**
     * Returns the ATT_ID string.
     * 
     * @return the ATT_ID string.
     */
    public String getId() {
        return (this.getStrAttribute(ATT_ID));
    }
    
    /**
     * Returns the key to the XML and the ATT_ID string.
     * 
     * @return the key to the XML and the ATT_ID string.
     */
    protected String getKeyAttribute() {
        // Drop zones are keyed by "id", so two zones with the same id share one key.
        return (ATT_ID);
    }
    
    /**
     * Returns the ATT_RULE string.
     * 
     * @return the ATT_RULE string.
     */
    public String getRule() {
        // Returns null when "rule" is absent.
        return (this.getStrAttribute(ATT_RULE));
    }
    
    /**
     * Returns the ATT_TYPE string.
     * 
     * @return the ATT_TYPE string.
     */
    public String getType() {
        return (this.getStrAttribute(ATT_TYPE));
    }
    
    /**
     * Returns the ATT_WIDGET_PROP string.
     * 
     * @return the ATT_WIDGET_PROP string.
     */
    public String getWidgetProp() {
        return (this.getStrAttribute(ATT_WIDGET_PROP));
    }
}
