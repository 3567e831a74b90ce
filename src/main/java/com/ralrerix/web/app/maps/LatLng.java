package com.ralrerix.web.app.maps;

/**
 * A geographical coordinate in degrees. Two LatLngs with the same latitude and longitude are
 * equal, so they can key a map.
 */
public class LatLng {

	private double lat;
	private double lng;

	public LatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Changing a LatLng that keys a map loses its entry; only lookup templates are changed.
	 */
	public void setLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) obj;
		return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(lat) + Double.hashCode(lng);
	}

	@Override
	public String toString() {
		return "(" + lat + ", " + lng + ")";
	}
}
