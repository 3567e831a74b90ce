/*
 * Models the map-decorations node as a configuration list whose map-style-list children each
 * become a MapStyleList.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class MapDecorations extends AbstractConfigurationElementList {
	// XML Definitions
	public static final String NODE_MAP_DECORATIONS = "map-decorations";


	/**
	 * Constructor
	 */
	public MapDecorations() {
		setNodeName(NODE_MAP_DECORATIONS);
		registerElementInList(MapStyleList.NODE_MAP_STYLE_LIST, MapStyleList.class);
	}
}
