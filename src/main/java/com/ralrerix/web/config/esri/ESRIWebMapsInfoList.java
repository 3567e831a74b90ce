package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * ESRIWebMapsInfoList implements the "webmaps" section of the ESRI 
 * configuration file.
 */
public class ESRIWebMapsInfoList extends AbstractConfigurationElementList {
	
	// webmaps section node name
	public static final String NODE_ESRIWEBMAPS = "webmaps";

	public ESRIWebMapsInfoList() {

		setNodeName(NODE_ESRIWEBMAPS);
		
		// register the webmap elements
		registerElementInList(ESRIWebMapInfo.NODE_ESRIWEBMAP, ESRIWebMapInfo.class);

	}
	
	/**
	 * No key attribute, so webmap entries are addressed only by index.
	 */
	protected String getKeyAttribute() {

		return null;

	} // getKeyAttribute
	
	/**
	 * Casts the positional entry; only ESRIWebMapInfo is registered for this list.
	 */
	public ESRIWebMapInfo getESRIWebMap(int index) {
        
        return (ESRIWebMapInfo)get(index);
		
	} // getESRIWebMap()
 	
}
