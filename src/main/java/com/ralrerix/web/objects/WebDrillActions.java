package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * WebDrillActions consists of objects that encapsulate the settings when
 * drilling. WebDrillActions is a property of WebDrillInstance.
 */

public interface WebDrillActions {

	/**
	 * Instructs the WebDrillActions collection to add a WebDrillAction of the
	 * type given by the parameter.
	 */
	public abstract WebDrillAction add(int actionType)
			throws java.lang.UnsupportedOperationException;

	/**
	 * @param index index of the WebDrillAction in the WebDrillActions
	 *        collection that you want to retrieve. If the index is out of the
	 *        range of the collection, this method will throw an exception. The
	 *        valid range is 0..size()-1.
	 * @return The WebDrillAction at the given index (0-based).
	 */
	public abstract WebDrillAction get(int index)
			throws java.lang.IndexOutOfBoundsException;

	/**
	 * @param index index of the WebDrillAction in the WebDrillActions
	 *        collection that you want to remove. If the index is out of the
	 *        range of the collection, this method will throw an exception. The
	 *        valid range is 0..size()-1.
	 * @return The WebDrillAction that was removed from the collection.
	 */
	public abstract WebDrillAction remove(int index)
			throws java.lang.IndexOutOfBoundsException;

	/**
	 * Removes the specified DrillAction from the collection.
	 * 
	 * @param action the WebDrillAction to be removed from the collection
	 * @return flag indicating if the object was found in the list. True
	 *         indicates removal was successful, and false indicates the object
	 *         was not in the list.
	 */
	public abstract boolean remove(WebDrillAction action)
			throws java.lang.IllegalArgumentException;

	/**
	 * Clears all WebDrillActions from the WebDrillActions collection.
	 */
	public abstract void clear();

	/**
	 * Determines whether the collection is empty.
	 * 
	 * @return True if it is empty, False if not.
	 */
	public abstract boolean isEmpty();

	/**
	 * Indicates how many elements the collection contains.
	 * 
	 * @return Number of elements in the collection.
	 */
	public abstract int size();

	/**
	 * Enumerates the actions in insertion order.
	 */
	public abstract Enumeration elements();

}
