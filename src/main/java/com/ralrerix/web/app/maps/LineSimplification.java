/*
 * Contract for simplifying a lat/lng polyline with a distance setting.
 */
package com.ralrerix.web.app.maps;

import java.util.List;

public interface LineSimplification {
    List<LatLng> simplify(List<LatLng> points);

    void setDistanceDimension(double zoomDimension);
}
