package com.ralrerix.web.beans;

import com.ralrerix.web.objects.Scrollable;

import java.util.Enumeration;

/**
 * <p>A UserEntitiesBean is used to keep track of a collection of UserEntityBeans for the purpose of browsing and displaying user and group
 * information in a hierarchical tree structure or flat list.</p>
 */
public interface UserEntitiesBean extends WebBean, Scrollable {
	
	/**
	 * <p>Adds a user entity bean to the collection</p>
	 * @param entity The entity that you want to add into the collection.
	 * @throws WebBeanException Thrown if an error occurred when trying to add the UserEntityBean
	 */
	public void add(UserEntityBean entity) throws WebBeanException;
	
	/**
	 * <p>Removes the specified UserEntityBean from this collection</p>
	 * 
	 * @param entity The UserEntityBean that you want to remove from this collection.
	 * @throws WebBeanException Thrown if an error occurred when trying to remove the UserEntityBean.
	 */
	public void remove(UserEntityBean entity) throws WebBeanException;
	
	/** 
	 * <p>Returns an enumeration of the UserEntityBeans in this collection</p>
	 * 
	 * <p> Use the returned enumeration similar to the way you would use
	 * any java.util.Enumeration object. </p>
	 * 
	 * @return Enumeration The set of values in the collection
	 * @throws WebBeanException Thrown if an error occurred when trying to get the elements of the collection
	 */
	public Enumeration elements() throws WebBeanException;
	
	/** 
	 * <p>Returns the number of user entities in this collection</p>
	 * 
	 * @return int The number of UserEntityBeans in the collection.
	 * @throws WebBeanException Thrown if an error occurred when trying to get the size of the collection.
	 */
	public int size() throws WebBeanException;
	
	/**
	 * Returns the total number of beans found.
	 */
	public int totalCount();

	/**
	 * <p> Returns the entity bean at given index</p>
	 * 
	 * @param index the index into the collection
	 * @return UserEntityBean The entity bean at the given index
	 * @throws WebBeanException Thrown if an error occurred when trying to get the UserEntityBean
	 * object or an IndexOutOfBoundsException occurs. 
	 */
	public UserEntityBean get(int index) throws WebBeanException;
	
	/**
	 * Set the type of this collection.
	 * 
	 * The default value is 0 which means no automatic data source initialized.
	 * 
	 * @param sourceType
	 */
	public void setSourceType(int sourceType);
	
	/**
	 * Get the type of this collection.
	 * 
	 * The default value is 0 which means no automatic data source initialized.
	 */
	public int getSourceType();
	
	/**
	 * <p>Removes all the user entities from this collection</p>
	 * 
	 * @throws WebBeanException Thrown if an error occured when trying to clear the objects from the collection.
	 */
	public void clear() throws WebBeanException;
}
