package com.ralrerix.web.config.nameconversion;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
* MapNameConversions implements the "nameConversions" section 
* of the ESRI configuration file.
*/
public class MapNameConversions extends AbstractConfigurationElementList {
	
	// All nameConversions configuration items.
	public static final String NODE_ESRI_NAME_CONVERSIONS = "nameConversions";

	public MapNameConversions() {

		setNodeName(NODE_ESRI_NAME_CONVERSIONS);
		
		// register the name conversion elements
		registerElementInList(MapNameConversionElement.NODE_NAME_CONVERSION_ELEMENT, MapNameConversionElement.class);

	}

	/**
	 * Conversion elements are unkeyed here, so they are addressed only by index.
	 */
	protected String getKeyAttribute() {

		return null;

	} // getKeyAttribute
	
	public MapNameConversionElement getNameConversionElement(int index) {
        
        return (MapNameConversionElement)get(index);
		
	} // getNameConversionElement()
 	
}
