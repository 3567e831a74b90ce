package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Class representing a descriptor where the style keys are extracted from
 */
public class MapStyle extends AbstractConfigurationElement {
	// XML Definitions
	public static final String NODE_MAP_STYLE = "map-style";
   
	public static final String ATT_KEY = "id";
	public static final String ATT_DESC = "desc";
	public static final String ATT_DESC_ID = "desc-id";
	
	public MapStyle() {
		setNodeName(NODE_MAP_STYLE);
		// The single "json" child element is built as a MapStyleJson.
		registerElement(MapStyleJson.NODE_JSON, MapStyleJson.class);
	}
	
	/**
	 * Get the key for the MapStyle;
	 */
	@Override
	protected String getKeyAttribute() {
		// Styles are keyed by the "id" attribute, which setKey writes.
		return ATT_KEY;
	}

	/* 
	 * Get&Set for attributes and immediate element children
	 **/
	
	public void setKey(String key) {
   	   setStrAttribute(ATT_KEY, key);
	}
	
	public String getDescriptorID() {
		return this.getStrAttribute(ATT_DESC_ID);
	}
	
	public void setDescriptorID(String descID) {
		setStrAttribute(ATT_DESC_ID, descID);
	}

	public String getDescriptor() {
		return this.getStrAttribute(ATT_DESC);
	}
	
	public void setDescriptor(String desc) {
		setStrAttribute(ATT_DESC, desc);
	}
}
