package com.ralrerix.web.objects;

/**
 * The CustomGroup interface represents a CustomGroup unit in the Template object.
 * 
 */
public interface WebTemplateCustomGroup {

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
     * CustomGroup unit, such as its ID and name.
     * 
     * @return A WebObjectInfo object that represents the CustomGroup assigned to
     *         this CustomGroup unit.
     */
    public WebObjectInfo getCustomGroupInfo();

    /**
     * Checks whether aggregation is enabled for this CustomGroup.
     * 
     * @return A boolean indicating whether aggregation is enabled or not.
     */
    public boolean isSubtotalEnabled();

}
