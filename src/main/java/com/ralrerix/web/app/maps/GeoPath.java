/*
 * Ordered list of points forming a polyline or ring. It is kept in the inherited objectList and
 * serialized through the serializer's GeoPath overload.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public class GeoPath extends MultiGeoData<GeoPoint> {

	public GeoPath() {
		super();
	}
	
	public GeoPath(List<GeoPoint> pointList) {
		super();
		// A null list leaves objectList as the superclass set it; otherwise the caller's list is
		// used as is, so later changes to it show in the path.
		if (pointList != null) this.objectList = pointList;
	}
	
	public void addPoint(GeoPoint geoPt) {
		this.objectList.add(geoPt);
	}
	
	public void addPoint(LatLng pt) {
		this.objectList.add(new GeoPoint(pt));
	}
	
	public GeoPoint getPointAt(int index) {
		// A bad index throws IndexOutOfBoundsException, unlike ComboGeoData.getGeoDataAt, which
		// returns null.
		return this.objectList.get(index);
	}
	
	public List<GeoPoint> getPoints() {
		return this.objectList;
	}

	public GeoDataOutput serialize(GeoDataSerializer serializer) {
		return serializer.serialize(this);
	}
	
	public int getGeoType() {
		return EnumMapFeatures.MAP_PATH;
	}
	
}
