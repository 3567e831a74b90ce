package com.ralrerix.web.config.shape;

import com.ralrerix.web.config.GeoShapeInfo;

/**
 * MSTRGeoShapeInfo implements the "shapes.shape" section of the MSTR geoshape 
 * configuration file.
 */
public class MSTRGeoShapeInfo extends GeoShapeInfo {
	
	// shape section node name
	public static final String NODE_GEOSHAPE = "shape";

	// shape section properties: 
	public static final String ATT_SHAPECATEGORY = "shapeCat";

	/**
	 * Only the node name is set; other shape attributes come from GeoShapeInfo.
	 */
	public MSTRGeoShapeInfo() {
		setNodeName(NODE_GEOSHAPE);

	} // Constructor
	
	/**
	 * Sets the shape category attribute.
	 *
	 * @param strScope (shape category)
	 *
	 */
	public void setShapecategory(String strScope) {

		setStrAttribute(ATT_SHAPECATEGORY, strScope);

	} // setShapecategory

	/**
	 * Retrieves the shape category attribute.
	 *
	 * @return  shape category
	 *
	 */
	public String getShapecategory() {

		return getStrAttribute(ATT_SHAPECATEGORY);
	
	}  // getShapecategory

}
