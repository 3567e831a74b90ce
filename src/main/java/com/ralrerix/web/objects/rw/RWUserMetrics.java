package com.ralrerix.web.objects.rw;

/**
 * A collection of user-defined metrics in the data set
 *
 */
public interface RWUserMetrics extends RWUserObjects<RWUserMetric> {
}
