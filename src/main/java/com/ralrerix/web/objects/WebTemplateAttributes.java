package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Each time a template unit is added to a template, it is added onto the appropriate axis
 * (row, column, or page) as an instance of a WebTemplateAttribute interface.
 * Each WebTemplateAttribute instance contains information about both the in-memory
 * WebObjectInfo object as well as the ordinal position within its axis (where it falls relative
 * to the other attributes on that axis).
 */

public interface WebTemplateAttributes {

	/**
	 * Returns the template attribute at a provided position on an axis.
	 *
	 * @param index The index into the template attribute collection to retrieve.
	 * @return The retrieved template attribute.
	 * @throws IndexOutOfBoundsException If the index is out of range.
	 */
	public WebTemplateAttribute get( int index ) throws IndexOutOfBoundsException;

	/**
	 * Returns the template attribute based on a provided Key.
	 *
	 * @param key The key for the desired template attribute.
	 * @return The retrieved template attribute.
	 * @throws IllegalArgumentException If an invalid key is provided.
	 */
	public WebTemplateAttribute getItemByKey( int key ) throws IllegalArgumentException;

	/**
	 * Returns the number of attributes on an axis.
	 *
	 * @return The number of attributes on the axis.
	 */
	public int size();

	/**
	 * Indicates whether the collection is empty or not.
	 *
	 * @return True if the collection is empty, false otherwise.
	 */
	public boolean isEmpty();

	/**
	 * Indicates whether the collection contains a template attribute corresponding to
	 * a particular key or not.
	 *
	 * @param key The key to check for membership in the collection.
	 * @return True if the collection contains the desired key, false otherwise.
	 */
	public boolean containsKey( int key );

	/**
	 * Returns a standard enumerator over the elements in the collection.
	 *
	 * @return The elements in the collection.
	 */
	public Enumeration elements();

	/**
	 * True when any attribute on the axis has thresholds.
	 */
	public boolean hasThresholds();

	/**
	 * Applies the setting to every attribute on the axis.
	 */
	public void setShowThresholds(boolean show);

	/**
	 * True when any attribute on the axis has thresholds display turned on.
	 */
	public boolean isThresholdsDisplayEnabled();

	/**
	 * False when there are no thresholds; otherwise follows the template's AllowToggleThresholds
	 * formatting property.
	 */
	public boolean canToggleThresholds() throws WebObjectsException;

	/**
	 * Returns the template attribute based on a provided ID.
	 *
	 * @param id The id of a desired template attribute.
	 * @return The retrieved template attribute.
	 */
	WebTemplateAttribute getItemById(String id);

	/**
	 * Returns the index of the requested template attribute based on a template attribute
	 * ID. If the requested template attribute ID can not be found then a value of -1 is returned.
	 *
	 * @param attributeID The ID of a desired template attribute.
	 * @return The index of the retrieved template attribute or -1 if the attribute was
	 * not found
	 */
	int indexOf(String attributeID);
}
