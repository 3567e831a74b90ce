package com.ralrerix.web.app.maps.topology;

import com.ralrerix.web.app.maps.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An index system used to search related arcs in a geo layer, keyed by the end points of each arc.
 */
public class ArcIndexer {

    /**
     * Arcs are stored in insertion order, so an arc's position in this list is the index handed
     * out by addArc and kept in the end-point map.
     */
    protected List<TopoArc> allArcs;
    /**
     * Each end point maps to the indexes of every arc that starts or ends there, in the order the
     * arcs were added.
     */
    protected Map<LatLng, List<Integer>> hashSet;

    ArcIndexer() {
        allArcs = new ArrayList<TopoArc>();
        hashSet = new HashMap<LatLng, List<Integer>>();
    }

    public int addArc(TopoArc arc) {
        int index;

        // The new arc's index is the list size before it is added, so the first arc gets 0.
        index = allArcs.size();

        LatLng frontPoint = arc.getLatLngAt(0);
        LatLng endPoint = arc.getLatLngAt(arc.size() - 1);

        List<Integer> indexes = hashSet.get(frontPoint);
        if (indexes == null) {
            indexes = new ArrayList<Integer>();
            hashSet.put(frontPoint, indexes);
        }
        indexes.add(index);

        // A closed arc, whose first and last points are equal, is listed once under that point
        // rather than twice.
        if (!frontPoint.equals(endPoint)) {
            indexes = hashSet.get(endPoint);
            if (indexes == null) {
                indexes = new ArrayList<Integer>();
                hashSet.put(endPoint, indexes);
            }
            indexes.add(index);
        }

        allArcs.add(arc);

        return index;
    }

    public List<TopoArc> getAllArcs() {
        return allArcs;
    }

    public TopoArc getArcAt(int index) {
        return allArcs.get(index);
    }

    /**
     * Find out if a poly line contains the same lat/lng points as some arc in this layer.
     *
     * @param latlngs the points of the poly line.
     * @param dir     the direction wanted.
     * @return the index of the matching arc, or -1 if no found.
     */
    public int findArcNeighbor(List<LatLng> latlngs, int dir) {
        if (latlngs != null && latlngs.size() > 0) {
            // Only arcs with an end point equal to the first given point are checked, whether the
            // match is straight or reversed.
            List<Integer> indexes = hashSet.get(latlngs.get(0));
            if (indexes == null) {
                return -1;
            }

            for (Integer index : indexes) {
                TopoArc arc = allArcs.get(index.intValue());

                if (arc.containsSamePoints(latlngs, dir)) {
                    return index.intValue();
                }
            }
        }

        return -1;
    }
}
