package com.ralrerix.web.config.shape;

import com.ralrerix.web.config.ShapeConfigurationInfo;

/**
 * MSTRShapeConfigurationInfo implements the "shape-config" section
 * of the geo shape configuration file.
 * 
 */
public class MSTRShapeConfigurationInfo extends ShapeConfigurationInfo {

	// Node name
	public static final String NODE_SHAPECONFIGURATION = "shape-config";

	/**
	 * The "shapes" child is registered as a single element, and getShapes casts to the class
	 * registered here.
	 */
	public MSTRShapeConfigurationInfo() {
		setNodeName(NODE_SHAPECONFIGURATION);

		// register different type of attributes
		registerElement("shapes", MSTRGeoShapesInfoList.class);
	}
	
	/**
	 * Retrieves the shapes node.
	 *
	 * @return  MSTRGeoShapesInfoList node
	 *
	 */
	public MSTRGeoShapesInfoList getShapes() {

		return (MSTRGeoShapesInfoList) getElement("shapes");
	}

	@Override
	protected String getKeyAttribute() {
		return null;
	}
}
