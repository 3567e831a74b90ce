package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Holds a collection of <code>WebSort</code>s or <code>WebMetricSort</code>s.
 * Also represents the order in which the sorting operations are applied
 * to the results.
 */
public interface WebSorts {
	
	/**
	 * Adds a sort of the given type to the <code>WebSorts</code> in the last position.  
	 * @param sortType
	 * @return
	 * @throws IllegalArgumentException
	 * @throws UnsupportedOperationException
	 */
	public WebSort add(int sortType) 
	  throws IllegalArgumentException, UnsupportedOperationException;
	
	/**
	 * Adds a sort of the given type at the position specified.
	 * 
	 * It is used to add element, attribute, or metric level sorts.
	 * @param sortType the type of the sort
	 * @param index the insertion index
	 * @return
	 * @throws IllegalArgumentException
	 * @throws UnsupportedOperationException
	 */
	public WebSort add(int sortType, int index) 
	  throws IllegalArgumentException, UnsupportedOperationException;
	
	/**
	 * Retrieves the sort at a certain position
	 * @param index
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public WebSort get(int index) throws IndexOutOfBoundsException;
	
	/**
	 * Retrieves the sort by key
	 * @param key
	 * @return
	 * @throws IllegalArgumentException
	 */
	public WebSort getItemByKey(int key) throws IllegalArgumentException;
	
	/**
	 * Removes the sort at a certain position from the collection.
	 * @param index
	 * @throws IndexOutOfBoundsException
	 */
	public void remove(int index) throws IndexOutOfBoundsException;
	
	/**
	 * Removes the sort with certain key from the collection.
	 * @param key
	 * @throws IllegalArgumentException
	 */
	public void removeItemByKey(int key) throws IllegalArgumentException;
	
	/**
	 * Removes all sorts from the collection.
	 */
	public void clear();
	
	/**
	 * Moves a sort from the <code>fromIndex</code> the the <code>toIndex</code> 
	 * @param fromIndex
	 * @param toIndex
	 * @throws IllegalArgumentException
	 */
	public void move(int fromIndex, int toIndex)
	  throws IllegalArgumentException;
	
	/**
	 * Checks if the collection is empty.
	 * @return true if it is empty; otherwise false.
	 */
	public boolean isEmpty();
	
	/**
	 * Returns the number of the items in the collection.
	 * @return
	 */
	public int size();
	
	/**
	 * Keys and positions differ: get, remove and move take an index, while getItemByKey,
	 * removeItemByKey and this method take a key.
	 */
	public boolean containsKey(int key);
	
	/**
	 * Enumerate the items in the collection.
	 * @return
	 */
	public Enumeration elements();
	
	/**
	 * Removes a sort corresponding to the WebObjectInfo (such as an element,
	 * group by, or metric) provided by the argument.
	 * @param target
	 * @throws WebObjectsException
	 */
	public void remove(WebObjectInfo target) throws WebObjectsException;
	
	/**
	 * Set the "respect parent" flag. If it is "true", then hierachy member 
	 * sorting takes place with family. If it is "false", hierachy member 
	 * sorting is on the whole set of elements.
	 * 
	 * @param respectParent whether parent member is respected in hierachy 
	 * member sorting.
	 */
	public void setRespectParent(boolean respectParent);
	
	/**
	 * Get the "respect parent" flag. If it is "true", then hierachy member 
	 * sorting takes place with family. If it is "false", hierachy member 
	 * sorting is on the whole set of elements. 
	 * @return the respectParent
	 */
	public boolean getRespectParent();
	
	/**
	 * Remove all metric sorts from the sort collection. 
	 * 
	 * @throws WebObjectsException
	 */
	public void removeMetricSorts() throws WebObjectsException;
	
}
