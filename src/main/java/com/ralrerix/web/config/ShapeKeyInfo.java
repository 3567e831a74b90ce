package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Encapsulates shape key in mstrMapConfig.xml
 */
public class ShapeKeyInfo extends AbstractConfigurationElement {
	// XML definitions
	public static final String NODE_SHAPEKEY = "shapeKey";
	/**
	 * Shape keys are looked up by this attribute, which GeoShapeInfo.getShapeKey names.
	 */
	public static final String ATT_KEY = "key"; // key
	public static final String ATT_PATH = "path"; // path of xml file if shapeKey is present
		
    /**
     * Constructor
     */
    public ShapeKeyInfo() {
        setNodeName(NODE_SHAPEKEY);
    }

    @Override
    protected String getKeyAttribute() {
    	// Keyed by "key", so duplicate keys collide on lookup.
    	return ATT_KEY;
    }
    
    /**
     * Get shapeKey
     */
    public String getShapeKey() {
    	return getStrAttribute(ATT_KEY);
    }

    /**
     * setKey 
     * @param s
     */
    public void setShapeKey(String s) {
    	setStrAttribute(ATT_KEY, s);
    }
    
    /*
     * Get Shape Key Path
     */
    public String getShapeKeyPath() {
    	return getStrAttribute(ATT_PATH);
    }
    
    /*
     * Set shape key path
     */
    public void setShapeKeyPath(String s) {
    	setStrAttribute(ATT_PATH, s);
    }
    
}
