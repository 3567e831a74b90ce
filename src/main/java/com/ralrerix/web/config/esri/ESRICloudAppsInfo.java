/*
 * Groups the cloud app settings under an "apps" node: an "applist" child holding the app entries,
 * a "key" child whose trimmed text is the cloud key, and a boolean clientToken attribute. The
 * constructor registers both children by node name, and the typed getters look them up by that
 * same name and cast them.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 *  Object storing the DOM nodes for apps information and esri cloud key
 */
public class ESRICloudAppsInfo extends AbstractConfigurationElement {
    public static final String NODE_ESRICLOUDAPPS = "apps";
    
	/** attributes definition **/
    public static final String ATT_ESRICLOUD_CLIENT_TOKEN = "clientToken";


	/**
	 * Constructor
	 */
	public ESRICloudAppsInfo() {
		super();
		setNodeName(NODE_ESRICLOUDAPPS);
	       // Registration ties each child node name to its class, and the casts in getAppList and
	       // getESRICloudKey depend on it.
	       registerElement(ESRICloudAppsInfoList.NODE_ESRICLOUDAPPLIST,
	               ESRICloudAppsInfoList.class);
	       registerElement(ESRICloudAppKeyInfo.NODE_ESRICLOUDAPPKEY,
               ESRICloudAppKeyInfo.class);
	}

	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 */
	protected String getKeyAttribute() {
		return null;
	}

	public ESRICloudAppsInfoList getAppList() {
		return (ESRICloudAppsInfoList) getElement(ESRICloudAppsInfoList.NODE_ESRICLOUDAPPLIST);
	}
	public ESRICloudAppKeyInfo getESRICloudKey() {
		return (ESRICloudAppKeyInfo) getElement(ESRICloudAppKeyInfo.NODE_ESRICLOUDAPPKEY);
	}
	/** get isClientTokenEnable **/
	public boolean isClientAuthentication() {
		return getBoolAttribute(ATT_ESRICLOUD_CLIENT_TOKEN);
	}
	
	/** Set isClientTokenEnable  **/
	public void setClientAuthentication(boolean value) {
		setBoolAttribute(ATT_ESRICLOUD_CLIENT_TOKEN, value);
	}
		
}
