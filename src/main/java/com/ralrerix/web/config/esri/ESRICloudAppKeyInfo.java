/*
 * Represents the "key" node, whose text content is its value; it has no key attribute, and its
 * value is handed back with surrounding whitespace trimmed.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * @see com.ralrerix.utils.config.AbstractConfigurationElement
 * 
 */
public class ESRICloudAppKeyInfo extends AbstractConfigurationElement {
	/** XML NODE name  **/
	public static final String NODE_ESRICLOUDAPPKEY= "key";	
	
	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 * 
	 */
	protected String getKeyAttribute() {
		return null; 
	}

	/**
	 *  Constructor
	 */
	public ESRICloudAppKeyInfo() {
		super();
		setNodeName(NODE_ESRICLOUDAPPKEY);
	}
	
    /**
     * @see com.ralrerix.utils.config.AbstractConfigurationElement#useNodeValue()
     */
    protected boolean useNodeValue() {
        return true;
    }

    /**
     * @see com.ralrerix.utils.config.AbstractConfigurationElement#getNodeValue()
     */
	public String getNodeValue() {
		// Reads the value with a null configuration source and trims it, so " abc " comes back as
		// "abc".
		String temp = super.getNodeValue(null);
		return temp.trim();
	}

}
