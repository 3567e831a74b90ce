package com.ralrerix.web.config.esri;

import com.ralrerix.web.config.shape.MSTRGeoShapeInfo;

/**
 *  Object storing a single GeoShape DOM node
 */
public class ESRIGeoShapeInfo extends MSTRGeoShapeInfo {
	/* Attributes definition */
	public static final String ATT_QUERYFIELD = "qf";
	/**
	 * "ea" and "qf" are also node names in the on-premise classes; here they are attributes of a
	 * shape.
	 */
	public static final String ATT_ESRIATTRIBUTE = "ea";  // the gis att id
		
	/* Constructor */
	public ESRIGeoShapeInfo() {
		super();
		// Must equal the tag registered in ESRIGeoShapesInfoList.
		setNodeName("shape");
	}
		
	/** Get the gis attribute id **/
	public String getESRIAtttribute() {
		return getStrAttribute(ATT_ESRIATTRIBUTE);
	}
	
	/** Set the gis attribute id**/
	public void setESRIAttribute(String value) {
		setStrAttribute(ATT_ESRIATTRIBUTE, value);
	}
	
	/** Get the query field **/
	public String getQueryField() {
		return getStrAttribute(ATT_QUERYFIELD);
	}
	
	/** Set the query field **/
	public void setQueryField(String value) {
		setStrAttribute(ATT_QUERYFIELD, value);
	}

}
