package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * @see com.ralrerix.utils.config.AbstractConfigurationElement
 * 
 */
public class ESRICloudAppInfo  extends AbstractConfigurationElement {
	/** XML NODE name  **/
	public static final String NODE_ESRICLOUDAPP= "app";
	
	/** attributes definition **/
	public static final String ATT_ID = "id";
	/**
	 * Attribute names are case-sensitive in the XML, so "AppID" and "AppSecret" must keep this
	 * exact casing.
	 */
	public static final String ATT_APPID = "AppID";
	public static final String ATT_APPSECRET = "AppSecret";
	
	public ESRICloudAppInfo() {
		super();
		setNodeName(NODE_ESRICLOUDAPP);
	}
	
	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
	 * 
	 */
	protected String getKeyAttribute() {
		// Apps are keyed by "id", which is separate from the AppID attribute.
		return ATT_ID;
	}
	
	/** get the app ID **/
	public String getID() {
		return getStrAttribute(ATT_ID);
	}
	
	/** Set the app ID **/
	public void setID(String value) {
		setStrAttribute(ATT_ID, value);
	}
	
	/** get the App ID **/
	public String getAppID() {
		return getStrAttribute(ATT_APPID);
	}
	
	/** Set the App ID **/
	public void setAppID(String value) {
		setStrAttribute(ATT_APPID, value);
	}
	
	/** get the App Secret **/
	public String getAppSecret() {
		return getStrAttribute(ATT_APPSECRET);
	}
	
	/** Set the App Secret **/
	public void setAppSecret(String value) {
		setStrAttribute(ATT_APPSECRET, value);
	}	

}
