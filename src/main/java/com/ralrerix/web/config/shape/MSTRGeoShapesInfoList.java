package com.ralrerix.web.config.shape;

import com.ralrerix.web.config.GeoShapesInfoList;

/**
 * MSTRGeoShapesInfoList implements the "shapes" section of the MSTR geoshape 
 * configuration file.
 */
public class MSTRGeoShapesInfoList extends GeoShapesInfoList {
	
	/**
	 * No node name is set here, so the one from GeoShapesInfoList applies.
	 */
	public MSTRGeoShapesInfoList() {
		// register different type of attributes
		registerElementInList(MSTRGeoShapeInfo.NODE_GEOSHAPE, MSTRGeoShapeInfo.class);

	} // Constructor
	
	protected String getKeyAttribute() {

		return null;

	} // getKeyAttribute

 }
