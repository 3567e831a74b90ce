package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Class representing a descriptor where the style keys are extracted from
 */
public class MapStyleList extends AbstractConfigurationElementList {
   // XML Definitions
   public static final String NODE_MAP_STYLE_LIST = "map-style-list";
   public static final String ATT_NAME = "name";
	
   public MapStyleList() {
      setNodeName(NODE_MAP_STYLE_LIST);
      // Each "map-style" child is built as a MapStyle.
      registerElementInList(MapStyle.NODE_MAP_STYLE, MapStyle.class);
   }

   public String getName() {
      return getStrAttribute(ATT_NAME);
   }
    
	/**
	 * Get the key for the element MapStyleList;
	 */
	@Override
	protected String getKeyAttribute() {
		// Lists are keyed by name, so this is the lookup value inside MapDecorations.
		return ATT_NAME;
	}
}
