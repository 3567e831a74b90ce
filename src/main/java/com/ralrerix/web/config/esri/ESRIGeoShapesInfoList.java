package com.ralrerix.web.config.esri;

import com.ralrerix.web.config.shape.MSTRGeoShapesInfoList;

/**
 *  Object storing collection of GeoShapes in map DOM node
 */
public class ESRIGeoShapesInfoList extends MSTRGeoShapesInfoList{

	public ESRIGeoShapesInfoList() {
		super();
	     // Adds ESRI-specific "shape" entries, so the covariant getGeoShape cast holds.
	     registerElementInList("shape",
                ESRIGeoShapeInfo.class);
	}

	/** Get a GeoShape from the list **/
	@Override
	public ESRIGeoShapeInfo getGeoShape(int index) {
		return (ESRIGeoShapeInfo)this.get(index);
	}
	
	/**
	 * @see com.ralrerix.utils.config.AbstractConfigurationElement
	 */
	@Override
	protected String getKeyAttribute() {
		// Shapes are reached by position, not by key.
		return null;
	}

}
