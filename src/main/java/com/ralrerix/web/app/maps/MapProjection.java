package com.ralrerix.web.app.maps;

/**
 * interface for map projection translation between world coordinates and latlng
 */
public interface MapProjection {

    /**
     * transform latlng into world coordinate point
     * 
     * @param latLng
     * @return
     */
    public Point fromLatLngToPoint(LatLng latLng);

    /**
     * transform world coordinate point into latlng
     * 
     * @param point
     * @return
     */
    public LatLng fromPointToLatLng(Point point);

    /**
     * return the normalized tile size
     */
    public int getTileSize();

    /**
     * Convert world point to pixel point at the given zoom level
     * 
     * @param point
     * @param zoomLevel
     * @return
     */
    public PixelPoint fromPointToPixelPoint(Point point, int zoomLevel);
}
