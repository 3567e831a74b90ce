package com.ralrerix.web.app.maps.topology;

import com.ralrerix.web.app.maps.GeoPoint;
import com.ralrerix.web.app.maps.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequential list of points in a geo layer, each of which is a GeoPoint.
 * <p>
 * A TopoArc mainly consists of: 1. an ordered list of GeoPoint.
 */
public class TopoArc {

    public static final int STRAIGHT_DIRECTION = 1;
    public static final int REVERSE_DIRECTION = 2;

    protected List<GeoPoint> allPoints;

    /**
     * Create a topology arc.
     *
     * @param allPoints a list of GeoPoint for creating arc.
     */
    public TopoArc(List<GeoPoint> allPoints) {
        // Points are copied into a new list, so later changes to the caller's list do not alter
        // the arc.
        this.allPoints = new ArrayList<GeoPoint>();
        if (allPoints != null && allPoints.size() > 0) {
            for (GeoPoint point : allPoints) {
                this.allPoints.add(point);
            }
        }
    }

    public LatLng getLatLngAt(int index) {
        // An empty arc returns null here; a non-empty arc still throws for an index out of range.
        if (allPoints != null && allPoints.size() > 0) {
            return allPoints.get(index).getPoint();
        } else {
            return null;
        }
    }

    public GeoPoint getGeoPointAt(int index) {
        if (allPoints != null && allPoints.size() > 0) {
            return allPoints.get(index);
        } else {
            return null;
        }
    }

    public List<GeoPoint> getAllPoints() {
        return allPoints;
    }

    public List<LatLng> getAllLatLngs() {
        List<LatLng> list = new ArrayList<LatLng>();

        for (GeoPoint point : allPoints) {
            list.add(point.getPoint());
        }

        return list;
    }

    public int size() {
        return allPoints.size();
    }

    /**
     * Check to see if the given lat/lngs have as many points as this arc and match its first, last and
     * (for more than 2 points) second point, in the given direction.
     *
     * @param latlngs   a list of detail lat/lngs.
     * @param direction the sequentially same or reverse order.
     * @return true if the checked points are the same.
     */
    public boolean containsSamePoints(List<LatLng> latlngs, int direction) {
        if (latlngs != null && latlngs.size() > 0) {

            // Arcs with different point counts never match, which also keeps the indexed reads
            // below in bounds.
            if (allPoints.size() != latlngs.size())
                return false;

            boolean same = false;

            if (direction == STRAIGHT_DIRECTION) {
                same = allPoints.get(0).getPoint().equals(latlngs.get(0)) &&
                        allPoints.get(allPoints.size() - 1).getPoint().equals(latlngs.get(latlngs.size() - 1));

                // For more than two points the second point is also compared, telling apart arcs
                // that share both end points; interior points beyond it are not checked.
                if (allPoints.size() > 2 && same) {
                    same = allPoints.get(1).getPoint().equals(latlngs.get(1));
                }
            } else {
                same = allPoints.get(0).getPoint().equals(latlngs.get(latlngs.size() - 1)) &&
                        allPoints.get(allPoints.size() - 1).getPoint().equals(latlngs.get(0));

                if (allPoints.size() > 2 && same) {
                    // In reverse, this arc's second point must equal the given list's
                    // second-to-last point; with 4 points, index 1 against index 2.
                    same = allPoints.get(1).getPoint().equals(latlngs.get(latlngs.size() - 2));
                }
            }

            return same;
        }

        return false;
    }
}
