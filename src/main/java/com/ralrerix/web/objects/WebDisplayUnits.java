package com.ralrerix.web.objects;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Public API for display units.
 * 
 */

public interface WebDisplayUnits {

    /**
     * Gets a particular item by position.
     *
     * @param index Index into the collection of units
     * @return The item located at the defined position
     * @throws IndexOutOfBoundsException 
     *        If the position specified is out of range
     */
    public WebDisplayUnit get(int index) throws IndexOutOfBoundsException;

    /**
     * Gets the item within the units, given the item's key.
     *
     * @param key The key for the item
     * @return The item that was found
     * @throws IllegalArgumentException If there is no such key
     */
    public WebDisplayUnit getItemByKey(int key) throws IllegalArgumentException;

    /**
     * Checks if the component is empty.
     *
     * @return <code>true</code> if the component is empty
     */
    public boolean isEmpty();

    /**
     * Gets the size of the unit, which includes units of all types; use this
     * method to know the total number of units that is held.
     *
     * @return The size of the unit
     */
    public int size();

    /**
     * Provides an enumeration of all items in the unit.
     *
     * @return Units in the <code>Enumeration</code>
     */
    public Enumeration elements();

    /**
     * Provides an enumeration of the entries in this unit.
     * An entry is a pair that consists of a key and an item.
     *
     * @return The entries of this unit
     */
    public Enumeration entries();

    /**
     * Gets an item representing the object being searched for.
     *
     * @param obj Object to be searched for
     *
     * @return <code>null</code> if no object is found
     *
     * @see #findAllItems(Object)
     */
    public WebDisplayUnit findItem(Object obj);

    /**
     * Gets all items representing the object being searched for.
     *
     * @param obj Object to be searched for
     *
     * @return The units that represent the object
     *
     * @see #findItem(Object)
     */
    public WebDisplayUnits findAllItems(Object obj);

    /**
     * Counts the number of items of a certain type.
     *
     * @param type The type of interest
     *
     * @return The numbers of elements of the given type
     *
     * @see #getChildCount()
     * @see #getFolderCount()
     */
    public int getObjectCount(int type);

    /**
     * Gets the key associated with the given item.
     * 
     * @param item Within the units
     * @return The key of the item
     * @throws IllegalArgumentException If the item cannot be found in the unit
     */
    public int keyOf(WebDisplayUnit item) throws IllegalArgumentException;

    /**
     * Determines the key for the item at the given position.
     * 
     * @param position The position of the item
     * @return Key for the item
     * @throws IndexOutOfBoundsException If the position specified is out of range
     * 
     */
    public int keyOf(int position) throws IndexOutOfBoundsException;

    /**
     * Determines if the given key is defined for an item in the unit.
     *
     * @param key Key of the item
     * @return <code>true</code> if the given key is defined
     */
    public boolean containsKey(int key);

    /**
     * Determines if the unit contains a certain object.
     * 
     * @param item Item to look for
     * @return <code>true</code> if the unit contains the given item
     */
    public boolean containsObject(WebDisplayUnit item);

    /**
     * Adds a item to the unit at the end of the list.
     *
     * @param item Item to add
     * @throws UnsupportedOperationException If the unit cannot support add
     */
    public void add(WebDisplayUnit item) throws UnsupportedOperationException;

    /**
     * Adds an item and returns its key. This key can be retrieved later using
     * <code>keyOf()</code>.
     *
     * @param item Item to add
     * @return The key of the added item
     * @throws UnsupportedOperationException If the component cannot support add
     *
     * @see #keyOf(WebDisplayUnit)
     */
    public int addX(WebDisplayUnit item) throws UnsupportedOperationException;

    /**
     * Adds an item under a certain key. This key can be retrieved later using
     * <code>keyOf()</code>.
     * 
     * @param item Item to add
     * @param key Key under which the item is added
     * @return Item position
     * @throws UnsupportedOperationException If the component cannot support <code>add()</code>
     * @throws IllegalArgumentException If the key is already taken
     * 
     * @see #keyOf(int)
     * @see #addX(WebDisplayUnit)
     */
    public int add(WebDisplayUnit item, int key) throws UnsupportedOperationException,
            IllegalArgumentException;

    /**
     * Adds an item at the location of another item in the collection.
     * 
     * @param item Item to add
     * @param location Location for the item
     * @return Item position
     * @throws UnsupportedOperationException If the component cannot support <code>add()</code>
     * @throws IllegalArgumentException If the location is not valid
     * @see #addX(WebDisplayUnit)
     * @see #add(WebDisplayUnit, int)
     */
    public int add(WebDisplayUnit item, WebDisplayUnit location)
            throws UnsupportedOperationException, IllegalArgumentException;

    /**
     * Removes an item at the given position from the unit.
     * 
     * @param position The position of the item to delete
     * @throws UnsupportedOperationException If the component cannot support remove
     * @throws IndexOutOfBoundsException If a position not within the range is specified
     * 
     * @see #add(WebDisplayUnit)
     */
    public void remove(int position) throws UnsupportedOperationException,
            IndexOutOfBoundsException;

    /**
     * Removes the item for a particular object.
     * 
     * @param item Item to remove
     * @throws UnsupportedOperationException If the component cannot support remove
     * @throws IndexOutOfBoundsException If the item cannot be removed because its position could not be determined.
     */
    public void remove(WebDisplayUnit item) throws UnsupportedOperationException,
            IndexOutOfBoundsException;

    /**
     * Removes the entry with a certain key.
     * 
     * @param key The key of the item to delete
     * @throws UnsupportedOperationException If the component cannot support remove
     * @throws IllegalArgumentException If there is no item at the given key
     *
     * @see #add(WebDisplayUnit, int)
     */
    public void removeItemByKey(int key) throws UnsupportedOperationException, IllegalArgumentException;

    /**
     * Moves an element of the unit in this unit.
     * 
     * @param fromPos Position to move from
     * @param toPos Position to move to
     * @throws UnsupportedOperationException If <code>move</code> is not supported
     * @throws IllegalArgumentException If either value is out of range
     * 
     * @see #remove(int)
     * @see #get(int)
     */
    public void move(int fromPos, int toPos) throws UnsupportedOperationException,
            IllegalArgumentException;

    /**
     * Clears the unit into an empty state.
     * 
     * @throws UnsupportedOperationException If <code>clear</code> is not allowed.
     * 
     * @see #remove(int)
     * @see #size()
     */
    public void clear() throws UnsupportedOperationException;

    /**
     * Sets the items to be highlighted.
     * This method is equivalent to calling 
     * <code>highlightUnits(false)</code>.
     * 
     * @throws WebObjectsException If the items cannot be highlighted
     */
    public void highlightUnits() throws WebObjectsException;

    /**
     * Sets the items to be highlighted.
     * 
     * @param withDetails <code>true</code> if details should also be added
     *                    to the highlighted units
     * 
     * @throws WebObjectsException If the items cannot be highlighted
     * 
     * @see #addDetails(boolean)
     */
    public void highlightUnits(boolean withDetails) throws WebObjectsException;

    /**
     * Adds details on all items in this object.
     * 
     * @param recursive <code>true</code> if the children of this object should
     *                  also receive details
     * 
     * @see WebDisplayUnit#addDetails(boolean)
     */
    public void addDetails(boolean recursive) throws WebObjectsException;

    /**
     * Sets all items in the object to the passed selection state.
     * 
     * @param selectionState Selection state
     */
    public void setSelected(boolean selectionState);

    /**
     * Gets the number of selected items in the units.
     * 
     * @return The numbers of selected child items
     * 
     * @see #size()
     * @see #getChildCount()
     * @see #getFolderCount()
     */
    public int getSelectedCount();

    /**
     * Gets the total number of child items.
     * 
     * @return The number of child items
     * 
     */
    public int getChildCount();

    /**
     * Sets the total number of child items.
     * 
     * @param count Child items count
     * 
     */
    public void setChildCount(int count);

    /**
     * Gets the total number of object folders.
     * 
     * @return The numbers of object folders
     * 
     */
    public int getFolderCount();

    /**
     * Sets the total number of object folders.
     * 
     * @param count Object folders count
     * 
     */
    public void setFolderCount(int count);

    /**
     * Gets the total number of partial object folders.
     * 
     * @return The total number of partial object folders
     * 
     */
    public int getPartialFolderCount();

    /**
     * Gets the start block position of the units.
     * 
     * @return The start block position
     * 
     * @see #setBlockBegin(int)
     * @see #getBlockCount()
     */
    public int getBlockBegin();

    /**
     * Sets the start block position of the units.
     * 
     * @param beginPos Start block position
     * @see #getBlockBegin()
     * @see #getBlockCount()
     */
    public void setBlockBegin(int beginPos);

    /**
     * Gets the block count of the units.
     * 
     * @return The block count
     * 
     * @see #getBlockBegin()
     * @see #setBlockCount(int)
     */
    public int getBlockCount();

    /**
     * Sets the block count of the units.
     * 
     * @param blockCount Block count
     */
    public void setBlockCount(int blockCount);

    /**
     * Sorts this collection.
     * 
     * @param comparator Method that compares two objects
     * 
     */
    public void sort(Comparator comparator);

    /**
     * Applies visitor pattern to the items, looking for
     * displayed items that meet the visitor's criteria.
     * 
     * @param v Visitor to apply
     * @param recur If the visitor is applied to children of the units contained by
     *              <code>this</code> unit
     */
    public void applyVisitor(DisplayUnitsVisitor v, boolean recur) throws WebObjectsException;

    /**
     * Returns a collection containing only the items that are highlighted.
     * 
     * @return The highlighted items
     */
    public Enumeration getHighlightedItems() throws WebObjectsException;

    /**
     * Returns a collection containing only the items that are highlighted.
     * 
     * @param recur If nested objects should be included
     * @return The highlighted items
     */
    public Enumeration getHighlightedItems(boolean recur) throws WebObjectsException;

    /**
     * Returns a list of selected items.
     * 
     * @return The selected items
     */
    public Enumeration getSelectedItems() throws WebObjectsException;

    /**
     * Returns a list of the selected items.
     * 
     * @param recur If recur is true, all nested objects are included,
     *              otherwise, only the top-level is included
     * @return The selected items
     */
    public Enumeration getSelectedItems(boolean recur) throws WebObjectsException;
}
