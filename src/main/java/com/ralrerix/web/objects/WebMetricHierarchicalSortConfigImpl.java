package com.ralrerix.web.objects;

/**
 * A hierarchical metric sort configuration to be applied to a report
 */
public class WebMetricHierarchicalSortConfigImpl extends WebMetricSortConfigImpl implements WebMetricHierarchicalSortConfig {

    private String subtotaID;
    private int subtotalType;

    /**
     * Sort type 5 marks this config as a hierarchical metric sort.
     */
    WebMetricHierarchicalSortConfigImpl() {
        this.sortType = 5;
    }

    /** Gets the associated subtotal for this sort
     * @return the metricSubtotal ID to be used
     */
    @Override
    public String getSubtotalID() {
        return this.subtotaID;
    }

    /** Gets the associated subtotal for this sort
     * @return the metricSubtotal type to be used
     */
    @Override
    public int getSubtotalType() {
        return this.subtotalType;
    }

    /** Sets the associated subtotal for this sort
     * @param subtotalType the type of subtotal to be used
     */
    @Override
    public void setSubtotalByType(int subtotalType) throws IllegalArgumentException {
        // The type is stored without any check, so no IllegalArgumentException is thrown here.
        this.subtotalType = subtotalType;
    }

    /** Sets the associated subtotal for this sort
     * @param subtotalID the ID of the subtotal to be used
     */
    @Override
    public void setSubtotalID(String subtotalID) {
        this.subtotaID = subtotalID;
    }
}
