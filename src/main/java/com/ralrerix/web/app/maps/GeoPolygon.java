/*
 * Polygon stored as a list of rings, each a GeoPath; a ring can be added as a path or as a raw
 * point list.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public class GeoPolygon extends MultiGeoData<GeoPath> {

	public GeoPolygon() {
		super();
	}
	
	public void addRing(List<GeoPoint> ring) {
		// The ring shares the given list with the caller; a null list gives a ring in the same
		// state as new GeoPath().
		this.objectList.add(new GeoPath(ring));
	}
	
	public void addRing(GeoPath ring) {
		this.objectList.add(ring);
	}
		
	public List<GeoPath> getRings() {
		return this.objectList;
	}		

	public GeoDataOutput serialize(GeoDataSerializer serializer) {		
		return serializer.serialize(this);
	}

	public int getGeoType() {
		return EnumMapFeatures.MAP_POLYGON;
	}
	
}
