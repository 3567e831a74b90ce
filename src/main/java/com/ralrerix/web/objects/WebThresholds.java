package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

import java.util.Enumeration;

/**
 * A WebThresholds object is a collection of threshold objects, the sum of which
 * implies that the entire range of values of the units is represented in at 
 * least one threshold. Thresholds are only defined on non-constant attributes and 
 * metrics. 
 * @unsupported
 */
public interface WebThresholds extends Persistable
{
	
	/**
	 * Returns the number of thresholds defined in the collection.
	 * @return the size
	 */
	public int size();
	
	/**
	 * Returns the enumeration of thresholds as WebThreshold objects.
	 * @return the enumeration
	 */
	public Enumeration elements();
	
	/**
	 * Returns the threshold from the collection specified by ID.  The ID is 
	 * assigned automatically by the system and cannot be changed.
	 * @param id
	 * @return the threshold
	 */
	public WebThreshold get(String id);
	
	/**
	 * Returns the threshold from the collection specified by index.  The index is
	 * position based - 0, 1, 2, 3, etc. - within the WebThresholds collection
	 * @param index
	 * @return the threshold
	 */
	public WebThreshold get(int index);
	
	/**
	 * Adds an empty, uninitialized threshold to the collection.
	 * @param id
	 * @return the threshold
	 */
	public WebThreshold add(String id);
	
	/**
	 * Adds a threshold to the collection. The threshold information
	 * is copied from the complete WebThreshold object.
	 * @param id
	 * @param value
	 * @return the threshold
	 */
	public WebThreshold add(String id, WebThreshold value);
	
	/**
	 * Reorders the threshold collection.  A threshold in the threshold collection can 
	 * be moved to represent a higher or lower range of values. Thresholds are reordered by 
	 * changing their array position. 
	 * @param keyArray
	 */
	public void reorder(String[] keyArray);

	/**
	 * Removes the threshold specified by ID from the collection, and returns
	 * the threshold removed.
	 * @param id
	 * @return the threshold
	 */
	public WebThreshold remove(String id);
	
	/**
	 * Removes all the thresholds from the collection.
	 */
	public void clear();
	
	/**
	 * Creates a new WebThresholds object that is a copy of the source collection.
	 * @return the collection
	 */
	public WebThresholds createCopy();

	/**
	 * Copies the threshold collection contained in the specified WebThresholds
	 * object to the destination WebThresholds object.
	 * @param sourceCollection
	 */
	public void populate(WebThresholds sourceCollection);
	
	/**
	 * Determines whether the contents of the collection have changed.
	 * @return true if collection has changed
	 */
	public boolean isModified();
}
