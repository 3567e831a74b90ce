package com.ralrerix.web.objects;

import java.util.Enumeration;

/*****************************************************************************
 * This interface encapsulates an axis of report data.
 * <p>An axis is a container of template units.
 ********************************************************************************/
public interface WebAxis {
	/************************************************************************************
	 * Returns the index of this axis.
	 * @return the index of this axis.
	 ***********************************************************************************/
	public int getIndex();
	/**
	 * Adds the specified object to this axis.
	 * @param unit display unit to be added to this axis 
	 * @return the newly added template unit
	 * @throws UnsupportedOperationException if task not supported
	 * @throws IllegalArgumentException if invalid object passed in
	 * @see com.ralrerix.web.objects.WebTemplateUnit
	 */
	public WebTemplateUnit add(Object unit) throws UnsupportedOperationException, IllegalArgumentException;
	/**
	 * Adds the specified object to this axis at the specified index.
	 * @param unit display unit to be added to this axis
	 * @param index the index
	 * @return the newly added template unit
	 * @throws UnsupportedOperationException if task not supported
	 * @throws IllegalArgumentException if invalid object passed in
	 * @see com.ralrerix.web.objects.WebTemplateUnit
	 */
	public WebTemplateUnit add(Object unit, int index) throws UnsupportedOperationException, IllegalArgumentException;
	/**
	 * Returns the template unit at the specified index.
	 * @param index the index of the unit in collection
	 * @return the template unit
	 * @throws IndexOutOfBoundsException
	 */
	public WebTemplateUnit get(int index) throws IndexOutOfBoundsException;
	/**
	 * Retrieves the template unit with the specified key.
	 * @param key the key of the template unit
	 * @return the template unit
	 * @throws IllegalArgumentException
	 */
	public WebTemplateUnit getItemByKey(int key) throws IllegalArgumentException;
	/**
	 * Removes the object from this axis at the specified index.
	 * @param index the specified index
	 * @param addHiddenHeadings if true hidden heading objects will be added to the collection
	 * @throws UnsupportedOperationException if task not supported
	 * @throws IndexOutOfBoundsException
	 */
	public void remove(int index, boolean addHiddenHeadings) throws UnsupportedOperationException, IndexOutOfBoundsException;
	/**
	 * Removes the object from this axis at the specified index.
	 * @param index the specified index
	 */
	public void remove(int index) throws UnsupportedOperationException, IndexOutOfBoundsException;
	/**
	 * Removes the object from this axis represented by the specified key.
	 * @param key the key of the template unit
	 * @param addhiddenEntries if true hidden heading objects will be added to the collection
	 * @throws UnsupportedOperationException if task not supported
	 * @throws IllegalArgumentException
	 */
	public void removeItemByKey(int key, boolean addhiddenEntries) throws UnsupportedOperationException, IllegalArgumentException;
	/**
	 * Removes the object from this axis represented by the specified key.
	 * @param key the key of the template unit
	 * @throws UnsupportedOperationException if task not supported
	 * @throws IllegalArgumentException
	 */
	public void removeItemByKey(int key) throws UnsupportedOperationException, IllegalArgumentException;
	/**
	 * Removes all of the elements from this axis.
	 * @throws UnsupportedOperationException if task not supported
	 */
	public void clear() throws UnsupportedOperationException;
	/**
	 * Clear the entries from the axis.
	 * @param addhiddenEntries If true, hidden entries are added back
	 * @throws UnsupportedOperationException If task not supported
	 */
	public void clear(boolean addhiddenEntries) throws UnsupportedOperationException;
	/**
	 * Returns the number of objects in the axis.
	 * @return the number of objects in the axis
	 */
	public int size();
	/**
	 * Returns True if this axis contains no template units.
	 * @return true if this axis contains no template units
	 */
	public boolean isEmpty();
	/**
	 * Returns true if an object with the specified key is contained in the axis.
	 * @param key the key to test for
	 * @return true if an object with the key is contained in the axis
	 */
	public boolean containsKey(int key);
	/**
	 * Returns true if the specified object is contained in this axis.
	 * @param obj the object
	 * @return true if object is contained in this axis
	 */
	public boolean contains(WebObjectInfo obj);
	/**
	 * Returns true if this axis contains metrics.
	 * @return true if this axis contains metrics
	 */
	public boolean containsMetrics();
	/**
	 * Returns the key of the object on this axis.
	 * @param obj the object
	 * @return the key of the specified object on this axis
	 */
	public int keyOf(WebObjectInfo obj) throws IllegalArgumentException;
	/**
	 * Returns the key of the Metric header on this axis.
	 * @return the key of the Metric header on this axis
	 */
	public int keyOfMetrics() throws IllegalArgumentException;
	/**
	 * Returns an enumeration of the units on this axis.
	 * @return an enumeration of the units on this axis
	 */
	public Enumeration elements();
	/**
	 * Returns the object that handles the formatting of template units in
	 * this axis.
	 * @return object handle for formatting templates in the axis
	 */
	public WebFormatContainer getFormatContainer();
	/**
	 * Returns the Sorts being applied to this axis
	 * @return the Sorts being applied to this axis
	 */
	public WebSorts getSorts();
}
