package com.ralrerix.web.objects;

/**
 * A metric hierarchical sort.  This enables the report to be sorted such that it follows the axis, but with sorted metrics within
 * each grouping
 */
public interface WebMetricHierarchicalSort extends WebMetricSort {

    /** Get the associated subtotal for this sort
     * @return the metricSubtotal to be used
     */
    WebTemplateMetricSubtotal getSubtotal();

    /** Sets the associated subtotal for this sort
     * @param metricSubtotal the metricSubtotal to be used
     */
    void setSubtotal(WebTemplateMetricSubtotal metricSubtotal);
    
    /** Sets the associated subtotal for this sort by the type of subtotal
     * @param subtotalType the type of subtotal to be used
     */
    void setSubtotalByType(int subtotalType) throws IllegalArgumentException;

    /** Gets the associated WebTemplateSubtotal for this sort
     * @return the WebTemplateSubtotal for this sort
     */
    WebTemplateSubtotal getTemplateSubtotal();
    
    /** Sets the associated subtotal for this sort
     * @param templateSubtotal the templateSubtotal to be used
     */
    void setSubtotal(WebTemplateSubtotal templateSubtotal);
    
}
