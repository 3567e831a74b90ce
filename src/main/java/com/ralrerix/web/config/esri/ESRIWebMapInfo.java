/*
 * Binds one "webmap" configuration element to typed accessors. Each getter and setter reads or
 * writes a single named attribute through the inherited string or boolean attribute helpers. The
 * "id" attribute serves as the element's key.
 */
package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * ESRIWebMapInfo implements the "webmap" section of the ESRI 
 * configuration file.
 */
public class ESRIWebMapInfo extends AbstractConfigurationElement {

	// webmap properties.
	public static final String NODE_ESRIWEBMAP="webmap";
	
	public static final String ATT_ID = "id";
    public static final String ATT_DEFAULT = "default";
    public static final String ATT_ISPUBLIC = "isPublic";
    public static final String ATT_APP = "app";


	public ESRIWebMapInfo() {

		setNodeName(NODE_ESRIWEBMAP);
		
 	}
	
	/**
	 * Names "id" as the key attribute, the same attribute that getID and setID read and write.
	 */
	protected String getKeyAttribute() {
		
		return ATT_ID;
	}
	
    public String getID() {
        
        return getStrAttribute(ATT_ID);
    }

    public void setID(String strId) {

    	setStrAttribute(ATT_ID, strId);
    }

    /**
     * The boolean attributes "default" and "isPublic" go through the inherited boolean helper,
     * while "id" and "app" stay plain strings.
     */
    public boolean isDefault() {
        
        return getBoolAttribute(ATT_DEFAULT);
    }

    public void setDefault(boolean v) {

    	setBoolAttribute(ATT_DEFAULT, v);
    }
    
    public boolean isPublic() {
        
        return getBoolAttribute(ATT_ISPUBLIC);
    }

    public void setIsPublic(boolean v) {

    	setBoolAttribute(ATT_ISPUBLIC, v);
    }
    
    public String getApp() {
        
        return getStrAttribute(ATT_APP);
    }

    public void setApp(String strItem) {

    	setStrAttribute(ATT_APP, strItem);
    }
}
