package com.ralrerix.web.app.maps.topology;

import com.ralrerix.web.app.maps.GeoPoint;
import com.ralrerix.web.app.maps.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * A factory for creating GeoPoint in a geo layer. It ensures the same LatLng objects map into only one GeoPoint.
 */
public class GeoPointFactory {

    protected Map<LatLng, GeoPoint> allLatLng;

    public GeoPointFactory() {
        allLatLng = new HashMap<LatLng, GeoPoint>();
    }

    public GeoPoint createGeoPoint(double latitude, double longitude) {
        // The per-factory template is mutated on every call, so each factory looks up only its
        // own coordinates.
        templateLatLng.setLatLng(latitude, longitude);
        // The lookup reuses the template so that no LatLng is allocated when the point already
        // exists.
        if (allLatLng.containsKey(templateLatLng))
            return allLatLng.get(templateLatLng);
        else {
            // A fresh LatLng is the stored key, since the template changes on the next call and
            // would corrupt the map.
            LatLng latlng = new LatLng(latitude, longitude);
            GeoPoint point = new GeoPoint(latlng);
            allLatLng.put(latlng, point);
            return point;
        }
    }

    private LatLng templateLatLng = new LatLng(0.0, 0.0);
}
