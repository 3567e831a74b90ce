package com.ralrerix.web.objects;

public interface WebCustomGroup extends WebFilterBase {

    /**
     * Returns the aggregation of the CustomGroup node of the
     * report.
     */
    int getAggregation();

    /**
     * Sets the aggregation of the CustomGroup node.
     */
    void setAggregation(int aggregation);

    /**
     * Returns true if the CustomGroup node is flattened.
     */
    boolean isFlatten();

    /**
     * Sets the CustomGroup node as flattened, or not flattened.
     */
    void setFlatten(boolean flattenBoolean);

    /**
     * Returns the 'Put parent first' property for the customgroup node.
     */
    boolean isParentFirst();

    /**
     * Sets the 'Put parent first' property of the CustomGroup node.
     */
    void setParentFirst(boolean parentFirstBoolean);

    /**
     * Returns the format for the Header view for the CustomGroup.
     */
    WebFormat getHeaderFormat() throws IllegalArgumentException;

    /**
     * Returns the format for the Grid view for the CustomGroup.
     */
    WebFormat getGridFormat() throws IllegalArgumentException;

    /**
     * Like the header and grid format getters, the child format getters declare
     * IllegalArgumentException.
     */
    WebFormat getChildHeaderFormat() throws IllegalArgumentException;

    WebFormat getChildGridFormat() throws IllegalArgumentException;

    /**
     * This interface declares a setter only for the node key, with no matching getter.
     */
    public void setNodeKey(int nodeKey);

    /**
     * Value read back by getDisplayOption.
     */
    void setDisplayOption(int option);

    /**
     * Returns the display option of the CustomGroup node.
     */
    int getDisplayOption();

    /**
     * Returns the leaf element band names
     */
    String[] getBandNames();

    /**
     * Sets the leaf element band names
     * 
     * @param names
     */
    void setBandNames(String[] names);

    /**
     * Gets the report filter interaction mode.
     */

    public int getReportFilterInteraction();

    /**
     * Sets the report filter interaction mode.
     */
    public void setReportFilterInteraction(int mode);
}
