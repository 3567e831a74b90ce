/*
 * Wraps the Properties configuration node and reads its mtp, Shape, sa and Subtype attributes,
 * with no setters and no key attribute.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class Properties extends AbstractConfigurationElement {
    /**
     * Node names
     */
    public static final String NODE_PROPERTIES = "Properties";
	
	/**
	 * Attributes
	 */
	protected static final String ATT_MTP = "mtp";
	/**
	 * Attribute names are matched as written, so Shape and Subtype keep their capital letters.
	 */
	protected static final String ATT_SHAPE = "Shape";
	protected static final String ATT_SHOWAREA = "sa";
	protected static final String ATT_SUBTYPE = "Subtype";
	
	public Properties() {
		setNodeName(NODE_PROPERTIES);
	}
	
	/**
	 * Get Viz Type
	 */
	public int getMtp() {
		return getIntAttribute(ATT_MTP);
	}
	
	/**
	 * Get Shape Id
	 */
	public String getShape() {
		return getStrAttribute(ATT_SHAPE);
	}
	
	/**
	 * Get ShowArea flag
	 */	
	public String getShowArea() {
		// The show-area flag comes back as the raw string, not parsed as a boolean.
		return getStrAttribute(ATT_SHOWAREA);
	}
	
	public String getSubtype() {
		return getStrAttribute(ATT_SUBTYPE);
	}
	
	/**
	 * Get the key for the Properties;
	 */
	@Override
	protected String getKeyAttribute() {
		return null;
	}
}
