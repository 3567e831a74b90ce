package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Class representing the area:&lt;shapes&gt;&lt;shape&gt; node
 */
public class GeoShapesInfoList extends AbstractConfigurationElementList {
	// XML definitions
	public static final String NODE_GEOSHAPES = "shapes";

	/// <summary>
	/// node constructor
	/// </summary>
	public GeoShapesInfoList()
	{
		setNodeName(NODE_GEOSHAPES);
		// Each "shape" child is built as a GeoShapeInfo.
		registerElementInList(GeoShapeInfo.NODE_GEOSHAPE, GeoShapeInfo.class);
	}

	@Override
	protected String getKeyAttribute() {
		// The list has no key attribute; shapes are reached by index through getGeoShape.
		return null;
	}

   /**
    * Get a GeoShapeInfo by index.
    */
	   public GeoShapeInfo getGeoShape(int index) {
	       // Throws if the element at this index is not a GeoShapeInfo.
	       return (GeoShapeInfo) get(index);
	   }
   
}
