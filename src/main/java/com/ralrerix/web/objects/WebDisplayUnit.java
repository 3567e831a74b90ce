package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;

/**
 * Public API for display unit.
 * 
 */

public interface WebDisplayUnit extends KeyedObject {    
    
    /**
     * Gets the display unit type.
     * 
     * @return Display unit type
     */
    public int getDisplayUnitType();

    /**
     * Get the unique ID of the display unit.
     * 
     * @return Unique ID of the display unit
     */
    public String getID();

    /**
     * Determines if the details of a display unit have been retrieved.
     * 
     * @return <code>true</code> if details of the display unit have been
     *         retrieved
     * 
     * @see #addDetails(boolean)
     */
    public boolean hasDetails();

    /**
     * Adds details to this display unit.
     * 
     * @param recursive
     *            <code>true </code> if details should be added to the entire
     *            hierarchy under the unit
     * 
     * @throws WebObjectsException
     *             if an error occurs while adding the details to this unit
     */
    public void addDetails(boolean recursive) throws WebObjectsException;

    /**
     * Determines if the item is highlighted.
     * 
     * @return  <code>true</code> if this item is highlighted
     * 
     * @see #highlightUnit(boolean)
     */
    public boolean isHighlighted();

    /**
     * Sets the item to highlight and, if requested, adds its details.
     * 
     * @param withDetails
     *            if <code>true</code>, details are added to the unit
     * 
     * @throws WebObjectsException
     *             when an error occurs while adding details
     * 
     * @see #addDetails(boolean)
     */
    public void highlightUnit(boolean withDetails) throws WebObjectsException;
    
    /**
     * Sets the item to highlight without adding details.
     * 
     * @see #highlightUnit(boolean)
     */
    public void highlightUnit();

    /**
     * Gets the selection state of an item in a selector.
     * 
     * @return <code>true</code> if the item is selected
     * 
     * @see #setSelected(boolean)
     */
    public boolean isSelected();

    /**
     * Sets the item to be selection according to the passed state.
     * 
     * @param selectionState if <code>true</code>, select the unit,
     *                       if <code>false</code>, deselect the unit
     * 
     */
    public void setSelected(boolean selectionState);

    /**
     * Gets the displayName of the unit.
     * 
     * @return Display name of the unit
     */
    public String getDisplayName();

    /**
     * Sets the display name of the unit.
     * 
     * @param displayName New display name for the object
     */
    public void setDisplayName(String displayName);

    /**
     * Determines if this unit corresponds to a WebObjectInfo.
     * 
     * @return <code>true</code> if the unit corresponds to a WebObjectInfo
     * 
     * @see #getDisplayUnitType()
     */
    public boolean isObjectInfo();

    /**
     * Gets the units that are in the item (if it is a folder and has details).
     * 
     * @return The units that are in the item if it is a folder and 
     *          if it has details, otherwise <code>null</code> is returned
     * 
     * @throws WebObjectsException
     *             if an error occurs while fetching details
     */
    public WebDisplayUnits getChildUnits() throws WebObjectsException;

    /**
     * Visitor pattern applied to children, looking for displayed items that
     * meet the visitor's criteria.
     * 
     * @param visitor Visitor to apply
     * 
     * @param recur <code>true</code> if the visitor is applied to children
     *            of the units contained by the <code>this</code> object
     * 
     * @throws WebObjectsException
     *             if an error occurs while applying the visitor
     */
    public void applyVisitor(DisplayUnitsVisitor visitor, boolean recur)
        throws WebObjectsException;

    /**
     * Checks to see if an object can be auto highlighted.
     *
     * @return <code>true</code> if it can be highlighted and <code>false</code>
     *         if it cannot
     */
    public boolean canHighlight();
}
