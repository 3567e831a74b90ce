package com.ralrerix.web.objects;

/**
 * A metric hierarchical sort.  This enables the report to be sorted such that it follows the axis, but with sorted metrics within
 * each grouping
 */
public interface WebMetricHierarchicalSortConfig extends WebMetricSortConfig {

    /** Sets the associated subtotal for this sort
     * @param subtotalType the type of subtotal to be used
     */
    void setSubtotalByType(int subtotalType) throws IllegalArgumentException;

    /** Gets the associated subtotal for this sort
     * @return the metricSubtotal type to be used
     */
    int getSubtotalType();
    
    /** Sets the associated subtotal for this sort
     * @param subtotalID the ID of the subtotal to be used
     */
    void setSubtotalID(String subtotalID);
    
    /** Gets the associated subtotal for this sort
     * @return the metricSubtotal ID to be used
     */
    String getSubtotalID();
}
