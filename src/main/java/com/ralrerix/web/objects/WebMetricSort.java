package com.ralrerix.web.objects;

/**
 * Sort keyed on a metric, with optional elements restricting it.
 */
public interface WebMetricSort extends WebSort {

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
     * Returns a collection of WebSortElement objects for the WebMetricSort.
     * 
     * @return WebSortElements object contains all the WebSortElement objects in
     *         this sort condition
     */
    public WebElements getElements();
}
