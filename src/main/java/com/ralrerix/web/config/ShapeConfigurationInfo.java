/*
 * Models the area configuration node, whose layers, shapes and roles children are each parsed into
 * their own list class and read back through typed getters. The constructor sets no node name.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Represents the area: node from the mstrConfig.xml file
 */
public class ShapeConfigurationInfo extends AbstractConfigurationElement {

    /**
     * Constructor
     */
    public ShapeConfigurationInfo() {
    	// Registered under a literal name, which must match the string that getAreaLayers looks
    	// up.
    	registerElement("layers", AreaLayersInfoList.class);
       registerElement(GeoShapesInfoList.NODE_GEOSHAPES, GeoShapesInfoList.class);
       registerElement(GeoRolesInfoList.NODE_GEOROLES, GeoRolesInfoList.class);
    }

	@Override
	protected String getKeyAttribute() {
		return null;
	}
    
    /**
     * Get the AreaLayersInfoList
     */
    public AreaLayersInfoList getAreaLayers()
    {
    	// The cast relies on the registration above storing an AreaLayersInfoList under this name.
    	return (AreaLayersInfoList) getElement("layers");
    }
	 
	 /**
	  * Get the GeoRolesInfoList
	  */
	  public GeoRolesInfoList getGeoRoles() {
		  return (GeoRolesInfoList) getElement(GeoRolesInfoList.NODE_GEOROLES);
	   }
	 
	 /**
	  * Get the GeoShapesInfoList
	  */
	  public GeoShapesInfoList getGeoShapes() {
		  return (GeoShapesInfoList) getElement(GeoShapesInfoList.NODE_GEOSHAPES);
	   }
   
}
