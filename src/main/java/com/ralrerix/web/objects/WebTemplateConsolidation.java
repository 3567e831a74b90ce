package com.ralrerix.web.objects;

/**
 * The Consolidation interface represents a Consolidation unit in the Template
 * object.
 * 
 */
public interface WebTemplateConsolidation {

    /**
     * 
     * Retrieves the index of the axis to which this unit belongs.
     * 
     * @return A <code>int</code> that identifies the axis to which this unit
     *         belongs.
     */
    public int getAxisIndex();

    /**
     * 
     * Retrieves the position of this unit on its axis.
     * 
     * @return A <code>int</code> that identifies the position of this unit on its
     *         axis.
     */
    public int getPosition();

    /**
     * Retrieves information about the physical unit associated with this
     * Consolidation unit, such as its ID and name.
     * 
     * @return A WebObjectInfo object that represents the Consolidation assigned
     *         to this Consolidation unit.
     */
    public WebObjectInfo getConsolidationInfo();

    /**
     * Checks whether aggregation is enabled for this consolidation.
     * 
     * @return A boolean indicating whether aggregation is enabled or not.
     */
    public boolean isSubtotalEnabled();

}
