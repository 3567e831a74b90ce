package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Class representing a descriptor where the style keys are extracted from
 */
public class MapStyleJson extends AbstractConfigurationElement {
   // XML Definitions
   public static final String NODE_JSON = "json";
	
	public MapStyleJson() {
		setNodeName(NODE_JSON);
	}
	
	/**
	 * This node stores more than its attributes, 
	 * so we have to store its node values
	 * **/
	@Override
	protected boolean useNodeValue() {
		// The node's text content is kept, not just its attributes; without this the JSON body
		// would be dropped.
		return true; 
	}	
	/**
	 * This element has no key attribute.
	 */
	@Override
	protected String getKeyAttribute() {
		// No key attribute; there is only one json child per style.
		return null;
	}
}
