package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * <p>
 * The WebClusters interface represents a collection of WebCluster objects.
 * </p>
 * 
 */
public interface WebClusters {

	/**
	 * Returns an enumeration for iterating through the list of clusters
	 * in this collection.
	 * 
	 * @return <tt>A Enumeration that does the iteration</tt>
	 */
	public Enumeration elements();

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
	 * @return <tt>the WebCluster at the specified position in this collection</tt>
	 */
	public WebCluster get(int index);
}
