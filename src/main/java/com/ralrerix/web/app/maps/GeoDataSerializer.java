/*
 * Has one overload per geometry type. Each geometry's serialize method calls back the overload for
 * its own type, so the chosen serializer decides the output format.
 */
package com.ralrerix.web.app.maps;

public interface GeoDataSerializer {
	
	public GeoDataOutput serialize(GeoPoint geoPoint);
	public GeoDataOutput serialize(GeoPath geoPath);
	public GeoDataOutput serialize(GeoPolygon geoPolygon);	
	public GeoDataOutput serialize(MultiGeoPolyline multiGeoPolyline);
	public GeoDataOutput serialize(MultiGeoPolygon multiGeoPolygon);
	public GeoDataOutput serialize(ComboGeoData comboGeoObj);
}
