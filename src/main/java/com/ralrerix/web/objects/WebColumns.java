package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * <p>
 * The WebColumns interface represents a collection of WebColumn objects.
 * </p>
 * 
 */
public interface WebColumns {

	/**
	 * Returns an enumeration for iterating through the list of columns.
	 * 
	 * @return <tt>A Enumeration that does the iteration</tt>
	 */
	public Enumeration enumeration();

	/**
	 * Returns the number of elements in the collection.
	 * 
	 * @return <tt>the number of elements in this collection</tt>
	 */
	public int size();

	/**
	 * Returns the element at the specified position in this collection.
	 * 
	 * @param index
	 *            - index of an element to return
	 * @return <tt>the WebColumn at the specified position in this collection</tt>
	 */
	public WebColumn get(int index);

	/**
	 * Returns the WebColumn element with specified key from this collection.
	 * 
	 * @return <tt>the WebColumn matching the specified key in this collection</tt>
	 */
	public WebColumn get(String key);

	/**
	 * Returns the index of the starting column.
	 * 
	 * @return <tt>The index of the starting column</tt>
	 */
	public int getStartingColumn();

}
