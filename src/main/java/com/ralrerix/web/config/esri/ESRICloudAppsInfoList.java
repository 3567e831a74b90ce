/*
 * Holds an ordered list of "app" entries under an "applist" node and hands each one back by index
 * as an ESRICloudAppInfo.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * @see com.ralrerix.utils.config.AbstractConfigurationElementList
 */
public class ESRICloudAppsInfoList extends AbstractConfigurationElementList {
	/** XML NODE name  **/
	public static final String  NODE_ESRICLOUDAPPLIST= "applist";
	
	public ESRICloudAppsInfoList() {
		super();
		setNodeName(NODE_ESRICLOUDAPPLIST);
        // Registering "app" as ESRICloudAppInfo is what lets getESRICloudApp cast each list item.
        registerElementInList(ESRICloudAppInfo.NODE_ESRICLOUDAPP,
	                ESRICloudAppInfo.class);
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 * 
	 */
	protected String getKeyAttribute() {
		return null;
	}
	
	public ESRICloudAppInfo getESRICloudApp(int index) {
		return (ESRICloudAppInfo) get(index);
	}
}
