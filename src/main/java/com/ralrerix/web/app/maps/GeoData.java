/*
 * Contract for geometry objects: serialize by calling back into a serializer, and report a numeric
 * type code.
 */
package com.ralrerix.web.app.maps;

public interface GeoData {

	public GeoDataOutput serialize(GeoDataSerializer serializer);
	
	public int getGeoType();
	
}
