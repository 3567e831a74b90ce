package com.ralrerix.web.app.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the first and last point and recursively keeps the farthest point while it lies at least
 * the set distance from its chord.
 */
public class DouglasPeuckerSimplification implements LineSimplification {

    /**
     * Tolerance in metres, set through setDistanceDimension; at zero only points lying exactly on
     * their chord are dropped.
     */
    protected double epsilong = 0.0;

    /**
     * Polyline and Polygon Simplification using Douglas-Peucker algorithm
     */
    public List<LatLng> simplify(List<LatLng> points) {
        int n_source, n_stack;
        int start, end, i, sig;
        double max_dev_sqr;

        n_source = points.size();
        if (n_source < 3) {
            return points;
        }

        // applied to the sum of two latitudes, this gives their mean latitude in radians
        final double HALF_DEG_TO_RAD = 0.008726646259971648;

        int[] sig_start = null;
        int[] sig_end = null;
        List<Integer> sig_point = new ArrayList<Integer>();

        /* figure out the threshold of deviation for simplification */
        double delt = (epsilong * 360.0) / 40075016.68557849;
        // Squared to compare with squared deviations without a square root.
        delt = delt * delt; // this is the max distance for discarding points
        // The stack never holds more than n_source ranges, because each range split pushes two
        // ranges that share only the split point.
        sig_start = new int[n_source];
        sig_end = new int[n_source];
        n_stack = 1;
        sig_start[0] = 0;
        sig_end[0] = n_source - 1;
        
        // Ranges are popped last-in first-out, and the left half is pushed last, so start indices
        // reach sig_point in ascending order.
        while (n_stack > 0) {
            start = sig_start[n_stack - 1];
            end = sig_end[n_stack - 1];

            n_stack--;

            if ((end - start) > 1) // any intermediate points ?
            {
                LatLng gLatLngEnd = points.get(end);
                LatLng gLatLngStart = points.get(start);

                double dx = lngDelta(gLatLngEnd.getLng(), gLatLngStart.getLng());
                double dy = (gLatLngEnd.getLat() - gLatLngStart.getLat());
                // scale the longitude difference by the cosine of the mean latitude
                double segDx = dx
                        * Math.cos(HALF_DEG_TO_RAD * (gLatLngEnd.getLat() + gLatLngStart.getLat()));
                double dist2 = segDx * segDx + dy * dy;

                max_dev_sqr = -1.0;
                sig = start;

                for (i = start + 1; i < end; i++) {
                    LatLng gLatLngi = points.get(i);

                    double dxStart = lngDelta(gLatLngi.getLng(), gLatLngStart.getLng());
                    double dyStart = (gLatLngi.getLat() - gLatLngStart.getLat());
                    double adjDxStart = dxStart
                            * Math.cos(HALF_DEG_TO_RAD * (gLatLngi.getLat() + gLatLngStart.getLat()));
                    double Dist2 = adjDxStart * adjDxStart + dyStart * dyStart;

                    double dxEnd = lngDelta(gLatLngi.getLng(), gLatLngEnd.getLng());
                    double dyEnd = (gLatLngi.getLat() - gLatLngEnd.getLat());
                    double adjDxEnd = dxEnd
                            * Math.cos(HALF_DEG_TO_RAD * (gLatLngi.getLat() + gLatLngEnd.getLat()));
                    double distTo2 = adjDxEnd * adjDxEnd + dyEnd * dyEnd;

                    // obtuse angle at an endpoint: the nearest point of the segment is that endpoint,
                    // otherwise use the squared perpendicular distance to the segment
                    double distSqr;
                    if (Dist2 >= (dist2 + distTo2)) {
                        distSqr = distTo2;
                    } else if (distTo2 >= (dist2 + Dist2)) {
                        distSqr = Dist2;
                    } else {
                        double cross = adjDxStart * dy - dyStart * segDx;
                        // Squared distance from the point to the line through the segment, equal
                        // to cross squared over the squared segment length; a zero-length segment
                        // is caught by the branches above.
                        distSqr = cross * cross / dist2;
                    }

                    if (distSqr > max_dev_sqr) {
                        sig = i;
                        max_dev_sqr = distSqr;
                    }
                }

                // A deviation equal to the threshold still splits the range, so only strictly
                // smaller deviations are dropped.
                if (max_dev_sqr < delt) // is there a sig. intermediate point ?
                { // no
                    // Only the start is recorded; the end is recorded as the start of the next
                    // range, or by the final add.
                    sig_point.add(start);

                    continue;
                } else { // yes, so push two sub-sections on stack for further
                    // processing

                    n_stack++;
                    sig_start[n_stack - 1] = sig;
                    sig_end[n_stack - 1] = end;
                    n_stack++;
                    sig_start[n_stack - 1] = start;
                    sig_end[n_stack - 1] = sig;
                }
            } else // ... no intermediate points, so keep only the start point
            {
                sig_point.add(start);
            }

        }

        // The last point is always kept, because no range records its own end.
        sig_point.add(n_source - 1);

        List<LatLng> out_poly = new ArrayList<LatLng>();

        int nodeNum = sig_point.size();
        for (i = 0; i < nodeNum; i++) {
            out_poly.add(points.get(sig_point.get(i)));
        }

        return out_poly;
    }

    /**
     * Longitude difference to - from, wrapped across the antimeridian: for a 350 degree jump this
     * gives -10, keeping the direction of the shorter way round.
     */
    private static double lngDelta(double to, double from) {
        double d = to - from;
        if (Math.abs(d) > 180.0) {
            d = d - Math.signum(d) * 360.0;
        }
        return d;
    }

    public void setDistanceDimension(double d) {
        this.epsilong = d;
    }
}
