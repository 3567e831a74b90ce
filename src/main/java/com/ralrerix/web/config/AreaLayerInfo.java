/*
 * Holds one map layer entry from configuration as a layer node. It exposes the id, title, type and
 * ml attributes as strings, plus a nested shapeKeys list. Layers are keyed by their id attribute.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Configuration info about a specific area map layer
 */
public class AreaLayerInfo extends AbstractConfigurationElement
{
    public static final String NODE_AREALAYER = "layer";
	public static final String ATT_ID = "id";
	public static final String ATT_TITLE = "title";
	public static final String ATT_TYPE = "type";
    public static final String ATT_MAPLAYERURL = "ml";

    public AreaLayerInfo()
    {
        super();
        setNodeName(NODE_AREALAYER);
        // Registering shapeKeys here is what lets getShapeKeys fetch the child under the same
        // name.
        registerElement("shapeKeys", ShapeKeysInfoList.class);
    }

    /**
     * Keying on id means the layer's id attribute identifies it among its siblings.
     */
    protected String getKeyAttribute()
    {
        return ATT_ID; 
    }


    public ShapeKeysInfoList getShapeKeys()
    {
        return (ShapeKeysInfoList)getElement("shapeKeys");
    }
	
	public String getID() {
		return getStrAttribute(ATT_ID);
	}

	public void setID(String id) {
		setStrAttribute(ATT_ID, id);
	}

	public String getTitle() {
		return getStrAttribute(ATT_TITLE);
	}

	public void setTitle(String title) {
		setStrAttribute(ATT_TITLE, title);
	}

	public String getType() {
		return getStrAttribute(ATT_TYPE);
	}

	public void setType(String type) {
		setStrAttribute(ATT_TYPE, type);
	}

    /**
     * The map layer URL is stored under the short attribute name ml, not a longer name.
     */
    public String getMapLayerUrl() {
        return getStrAttribute(ATT_MAPLAYERURL);
    }

    public void setMapLayerUrl(String id) {
        setStrAttribute(ATT_MAPLAYERURL, id);
    }
   
                
}
