package com.ralrerix.web.objects;

/**
 * Header for a metric, giving its metric and its max, min and count values.
 */
public interface WebMetricHeader extends WebHeader {
    /**
     * returns WebMetric object associated with this header.
     * @return metric
     */
    WebMetric getWebMetric();
    /**
     * returns max value for this metric.
     * @return max
     */
    double getMaxValue();
    /**
     * returns min value for this metric.
     * @return min
     */
    double getMinValue();
    /**
     * returns count value for this metric.
     * @return count
     */
    int getCount();
}
