package com.ralrerix.web.objects;

public interface WebMetricSortConfig extends WebSortConfig {

    /**
     * Get the metric that the sort is built upon.
     * 
     * @return the Metric object for the sort
     */
    public WebMetric getMetric();

    /**
     * Set the metric that the sort will be built upon
     * 
     * @param metric WebMetric object that the sort will be built on
     */
    public void setMetric(WebMetric metric) throws IllegalArgumentException;

    /**
     * Element IDs for the sort; replaces any earlier list.
     */
    public void setElements(String ... elems);
}
