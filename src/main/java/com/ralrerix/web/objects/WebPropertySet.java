package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * A collection of properties that can be reached by index, ID or name. The getItemBy methods throw
 * when no property matches, while the findItemBy methods return null.
 */
public interface WebPropertySet extends WebObjectInfo {

	/**
	 * Indexer that returns a property based on a property index, starting
	 * at 0
	 * 
	 * @see WebProperty
	 */
	WebProperty get(int index) throws IndexOutOfBoundsException;

	/**
	 * Get a specific property by its ID
	 */
	WebProperty getItemByID(int propertyID) throws IllegalArgumentException;

	/**
	 * Get a specific property by its name
	 */
	WebProperty getItemByName(String propertyName) throws IllegalArgumentException;

	/**
	 * get property set size
	 */
	int size();

	/**
	 * check if property set is empty
	 * 
	 */
	boolean isEmpty();

	/**
	 *  used for enumeration
	 * 
	 */
	Enumeration elements();

	/**
	 * Get the dirty state of the property set
	 * 
	 * @return true if one of the properties in this set has been modified
	 */
	@Override
	boolean isDirty();

	/**
	 * Save property values
	 */
	void save() throws WebObjectsException;

	/**
	 * Test if item with propertyName exists in this PropertySet
	 */
	boolean hasItemByName(String propertyName);

	/**
	 * Get a propety object identified by its propertyName. Returns Null is not
	 * found
	 */
	WebProperty findItemByName(String propertyName);

	/**
	 * Get a propety object identified by its ID. Returns Null is not found
	 */
	WebProperty findItemByID(int propertyID);

}
