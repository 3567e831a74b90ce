/*
 * Holds the ordered list of basemap entries under a "bms" node, with each "bm" child read back by
 * index as a BaseMapInfo.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 *  Object storing collection of BaseMaps in map DOM node
 */
public class BaseMapsInfoList extends AbstractConfigurationElementList {
    public static final String NODE_BASEMAPS = "bms";
    
	public BaseMapsInfoList() {
		super();
		setNodeName(NODE_BASEMAPS);
		
	       // Mapping "bm" children to BaseMapInfo is what makes the cast in getBaseMap hold.
	       registerElementInList(BaseMapInfo.NODE_BASEMAP,
	                BaseMapInfo.class);
	}
	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	protected String getKeyAttribute() {
		return null;
	}

	public BaseMapInfo getBaseMap(int index) {
		return (BaseMapInfo) this.get(index);
	}
}
