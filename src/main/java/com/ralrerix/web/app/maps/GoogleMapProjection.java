/*
 * Converts between latitude/longitude and Web Mercator world coordinates, where the whole world
 * spans one tile of tileSize pixels and the origin is its centre. Longitude maps linearly to x,
 * and latitude maps to y through the Mercator log formula. fromPointToPixelPoint then scales world
 * coordinates by 2^zoom to get pixel positions.
 */
package com.ralrerix.web.app.maps;

public class GoogleMapProjection implements MapProjection {

	/**
	 * Stays 256 when the no-argument constructor is used.
	 */
	private int tileSize = 256;
	
	public GoogleMapProjection(int tileSize) {
		this.tileSize = tileSize;
	}
	
	public GoogleMapProjection() {
	}

	public int getTileSize() {
		return tileSize;
	}

	@Override
	public LatLng fromPointToLatLng(Point pt) {
		Point origin = pixelOrigin();
		double logitude = (pt.getX() - origin.getX()) / pixelsPerLonDegree();
		// Dividing by the negated pixels per radian undoes the y formula, and 2·atan(exp(r)) − π/2
		// is inverse Mercator; a y at the centre gives r 0 and latitude 0.
		double latRadians = (pt.getY() - origin.getY()) / (-1 * pixelsPerLonRadian());
		double latR2Angle = radiansToDegree(2 * Math.atan(Math.exp(latRadians)) - Math.PI / 2);
		return new LatLng(latR2Angle, logitude);		
	}

	@Override
	public Point fromLatLngToPoint(LatLng latlng) {
		
		Point origin = pixelOrigin();
		double x = origin.getX() + latlng.getLng() * pixelsPerLonDegree();
		// Clamping sin(lat) to ±0.9999 keeps the log finite at the poles and caps latitude at
		// about ±89.19 degrees.
		double siny = bound(Math.sin(degreesToRadians(latlng.getLat())), -0.9999f, 0.9999f);
		// With tileSize 256 and lat 0, siny is 0, the log term is 0 and y is 128, the centre; the
		// result is rounded to float precision.
		double y = (float) (origin.getY() + 0.5 * Math.log((1.0f + siny) / (1.0f - siny)) * (-1) * pixelsPerLonRadian());
		return new Point(x, y);
		
	}
	
	public PixelPoint fromPointToPixelPoint(Point pt, int zoom) {
		
		//note that the conversion is not decimal -> integer
		
		return new PixelPoint(Math.floor(pt.getX() * (1 << zoom)), Math.floor(pt.getY() * (1 << zoom)));
	}

	/**
	 * A null bound skips that side of the clamp.
	 */
	private static double bound(Double value, Float opt_min, Float opt_max) {
		double result = value;
		if (opt_min != null) {
			result = Math.max(value, opt_min);
		}
		if (opt_max != null) {
			result = Math.min(result, opt_max);
		}
		return result;
	}
	
	private static double radiansToDegree(double radianValue) {
		return radianValue * 180 / Math.PI;
	}

	private static double degreesToRadians(double valueOfdegree) {
		return valueOfdegree * (Math.PI / 180);
	}

	private Point pixelOrigin() {
		return new Point(tileSize / 2.0, tileSize / 2.0);
	}

	private double pixelsPerLonDegree() {
		return tileSize / 360.0;
	}	

	private double pixelsPerLonRadian() {
		return tileSize / (2.0 * Math.PI);
	}	

}
