package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents the display abstraction for a WebObjectInfo object, or a folder of
 * WebObjectInfo objects. A WebDisplayUnit has display names and keys.
 * 
 */
abstract class WebDisplayUnitImpl extends AbstractPersistableWebObject 
                                         implements WebDisplayUnit, KeyedObject {
    
    /**
     * Package-visible, so subclasses and package code can set these without the setters.
     */
    boolean displayUnitHighlighted;     // The display unit is highlighted
    boolean displayUnitSelected;      // The display unit is selected
    boolean displayUnitDetailed;      // The display unit has details
    private DOMSupport domSupport;
    
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDisplayUnitImpl";

    /**
     * Created on first use and reused by this unit afterwards.
     */
    DOMSupport getDomSupport() {
        if (domSupport == null) {
            domSupport = DOMSupport.newInstance();
        }
        return domSupport;
    }

    /**
     * Determines if the item is highlighted.
     * 
     * @return <code>true</code> if this item is highlighted
     * 
     * @see #highlightUnit(boolean)
     */
    public boolean isHighlighted() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitImpl",
					"isHighlighted", "Property value", String
							.valueOf(this.displayUnitHighlighted));
        return displayUnitHighlighted;
    }

    /**
     * Highlights the unit. This passes <code>false</code> to 
     * <code>highlightUnit(boolean)</code>.
     * 
     * @see #highlightUnit(boolean)
     */
    public void highlightUnit() {
        // Any WebObjectsException is swallowed, so this overload never reports a failure. The
        // highlight flag is already set before details are added.
        if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "highlightUnit");
		}
        try {
            highlightUnit(false);
        } catch (WebObjectsException e) {
            // errors are ignored here
        } finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "highlightUnit");
			}
		}
        
    }

    /**
     * Sets the item to highlight and adds its details according to
     * <code>withDetails</code>.
     * 
     * @param withDetails
     *            passed to <code>addDetails(boolean)</code>
     * 
     * @throws WebObjectsException
     *             when an error occurs while adding details
     * 
     * @see #addDetails(boolean)
     * @see #canHighlight()
     */
    public void highlightUnit(boolean withDetails) throws WebObjectsException {
        try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "highlightUnit",
						new Object[] {String.valueOf(withDetails)});
            // The flag is set first, so the unit stays highlighted even if addDetails throws.
            displayUnitHighlighted = true;
            // addDetails is always called; withDetails only chooses whether it is recursive.
            addDetails(withDetails);
        } catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "highlightUnit", e);
            throw e;
        } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "highlightUnit");
		}
    }

    /**
     * Gets the selection state of an item in a selector.
     * 
     * @return <code>true</code> if the item is selected
     * 
     * @see #setSelected(boolean)
     */
    public boolean isSelected() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitImpl",
					"isSelected", "Property value", String
							.valueOf(this.displayUnitSelected));
        return displayUnitSelected;
    }

    /**
     * Set selection state of an object to match the passed state in the
     * selector.
     * 
     * @param selectionState <code>true</code> if this unit is to be
     *            selected, otherwise <code>false</code> if the unit is to
     *            be deselected
     */
    public void setSelected(boolean selectionState) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitImpl",
					"setSelected", "Property value", String
							.valueOf(selectionState));
        this.displayUnitSelected = selectionState;
    }

    /**
     * Gets the key of the unit.
     *
     * @return The key representing the unit
     */
    public Object _getObKey() {
        // The key is the ID, so units with the same ID share a key.
        return getID();
    }

    /**
     * Calls <code>highlightUnit(boolean)</code> with
     * <code>highlightDefault.useDetailedHighlighting()</code> as the
     * parameter.
     */
    void highlightDefault(WebDefaultDisplaySettings highlightDefault) throws WebObjectsException {
        // The detailed-highlighting setting becomes the recursive argument of addDetails.
        highlightUnit(highlightDefault.useDetailedHighlighting());
    }

    /**
     * Appends the XML fragment for this unit to the given node.
     *
     * @param currentElement Node to append the fragment to
     *
     * @return The XML fragment of the unit
     *
     * @throws WebObjectsException
     *             if an error occurs while creating the XML fragment
     */
    abstract Element generateDisplayXMLFragment(Node currentElement)
        throws WebObjectsException;

    /**
     * Returns the set of units selected under this unit; empty by default.
     * 
     * @return The set of selected units
     * 
     * @see WebDisplayHelper#applyDefaultDisplaySettings
     */
    Set getSelectedUnits() {
        // Returns the shared immutable empty set; callers must not add to it.
        return Collections.EMPTY_SET;
    }

    /**
     * Applies default display settings to all of a unit's children based
     * on the automatic selection and highlighting defaults in a selector.
     * 
     * @param selection The set of selected units
     * @param defaultDisplaySettings Default selection and highlighting settings
     */
    void applyDefaultDisplaySettings(Set selection,
                                     WebDefaultDisplaySettings defaultDisplaySettings)
        throws WebObjectsException {
        // With the base getChildUnits returning null, the static pass returns at once; only units
        // that yield children are traversed.
        WebDisplayHelperImpl.applyDefaultDisplaySettings
            (selection, getChildUnits(), defaultDisplaySettings);
    }

    /**
     * Gets the units that are in the item (if it is a folder and has details).
     *
     * @return The units that are in the item, if so, otherwise <code>null</code>
     *         is returned
     *
     * @throws WebObjectsException
     *             if an error occurs while fetching details
     *
     * @see #hasDetails()
     * @see #addDetails(boolean)
     */
    public WebDisplayUnits getChildUnits() throws WebObjectsException {
        // The base implementation always returns null, which callers treat as a unit without
        // children.
        WebDisplayUnits retVal = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getChildUnits");
			}
            return retVal;
        } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getChildUnits", retVal);
		}
    }

    /**
     * Gets the number of selected items that are contained in the unit.
     *
     * @return The number of selected items are contained in the unit
     * @throws WebObjectsException
     *             if an error occurs while getting the number of selected items
     */
    public int getSelectedCount() throws WebObjectsException {
        int retVal = 0;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getSelectedCount");
			}
            // A unit without child units counts 0 selected.
            if (this.getChildUnits() == null) {
				return retVal;
			}
            retVal = this.getChildUnits().getSelectedCount();
            return retVal;
        } catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getSelectedCount", e);
            throw e;
        } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getSelectedCount", String
						.valueOf(retVal));
		}
    }

    /**
     * Finds all of the units representing an object.
     *
     * @param obj Object being searched for
     *
     * @return The units representing the object, or <code>null</code>
     *         in this implementation
     *
     * @see AbstractDisplayUnits#findAllItems(Object)
     */
    ArrayList findDisplayUnits(Object obj) {
        // Returns null rather than an empty list, so callers must check for it.
        return null;
    }

    /**
     * Determines if the details of a display unit has retrieved.
     *
     * @return <code>true</code> if details of the display unit have been
     *         retrieved
     * @see #addDetails(boolean)
     */
    public boolean hasDetails() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitImpl",
					"hasDetails", "Property value", String
							.valueOf(this.displayUnitDetailed));
        return displayUnitDetailed;
    }

    /**
     * Sets the hasDetails flag.
     */
    void setHasDetails(boolean hasDetails) {
        this.displayUnitDetailed = hasDetails;
    }
    
    public boolean isObjectInfo() {
        // display unit types below 0x100000 are object types
        boolean isObject = (this.getDisplayUnitType() < 0x100000);
        
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitImpl",
					"isObjectInfo", "Property value", String.valueOf(isObject));
        return isObject;
    }

    /**
     * Visitor pattern applied to the child units, looking for displayed 
     * items that meet the visitor's criteria.
     * 
     * @param v         Visitor to apply
     * @param recur     <code>true</code> if the visitor is applied 
     *                  to children of the units contained by the current object
     */
    public void applyVisitor(DisplayUnitsVisitor v, boolean recur)
    throws WebObjectsException {

        // Units without children are skipped, and the visitor is never applied to this unit
        // itself.
        WebDisplayUnits children = this.getChildUnits();
        if (children != null) {
            children.applyVisitor(v, recur);
        }
    }
    
    /**
     * Every unit here can be auto-highlighted.
     */
    public boolean canHighlight() {
        return true;
    }
    

}
