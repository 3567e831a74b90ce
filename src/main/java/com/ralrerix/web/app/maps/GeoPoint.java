package com.ralrerix.web.app.maps;

/**
 * A single point on the map (a marker).
 */
public class GeoPoint implements GeoData {

	private LatLng point;

	public GeoPoint() {
	}

	public GeoPoint(LatLng point) {
		this.point = point;
	}

	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

	public GeoDataOutput serialize(GeoDataSerializer serializer) {
		return serializer.serialize(this);
	}

	public int getGeoType() {
		return EnumMapFeatures.MAP_MARKER;
	}
}
