package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

import java.util.List;

/**
 * The WebBrowsePath defines a path of dimension attributes and their elements to return from either
 * use within a grid for filtering/highlighting, or as a standalone object from which a WebFilter
 * can be created
 */
public interface WebBrowsePath extends Persistable {

	/**
	 * 
	 * @param dim
	 */
	void setDimension(WebDimension dim);

	/**
	 * 
	 * @return WebDimension
	 */
	WebDimension getDimension();

	/**
	 * This method returns the list of browse hierarchy items that make up this path
	 * 
	 * @return List of WebBrowseHierarchyItem, can be empty
	 */
	List<WebBrowseHierarchyItem> getBrowseHierarchyItems();

	/**
	 * Sets state of object to default & empty state so that it can be reconstructed again (will
	 * remove WebDimension as well)
	 */
	void clear();

	/**
	 * 
	 * @param elementId - the ID of the element to be added
	 * @param displayName - display name of the element
	 * @param attributeId - the ID of the attribute (must be set, should not be null)
	 * @return WebElement added, null if the attribute is not in the path
	 */
	WebElement addElement(String elementId, String displayName, String attributeId);

	/**
	 * If the browse hierarchy item exists in list, remove all items after it. If the browse
	 * hierarchy item does not exist in list, add the item to the end of the list. This method will
	 * ensure the last hierarchy item will be the one specified in the method argument.
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("region") -> [date year
	 * region];
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("store") -> [date year
	 * region store]
	 * 
	 * 
	 * @param attributeId
	 * @return WebBrowseHierarchyItem that corresponds to the ID - cannot be null; new or existing
	 */
	WebBrowseHierarchyItem browseToHierarchyItem(String attributeId);

	/**
	 * This method will add another element to the list. It will serve mainly as a convenience so
	 * that an attribute can be directly added, where the list will refer to the added element.
	 * 
	 * @param attributeId
	 * @return WebBrowseHierarchyItem that is attempting to added
	 */
	WebBrowseHierarchyItem add(String attributeId);

	/**
	 * This method finds a browse hierarchy item that corresponds to the ID. If there exist multiple
	 * attribute items in the list, the first one encountered will be returned and the list will be
	 * searched from the end to the beginning, in the case of the list containing an attribute multiple
	 * times.
	 * 
	 * @param attributeId
	 * @return WebBrowseHierarchyItem that corresponds to the ID, null if the attribute is not in the
	 *         list
	 */
	WebBrowseHierarchyItem find(String attributeId);

	/**
	 * Constructs an in-list filter node from the normalized path & adds it to the passed-in
	 * expression
	 * 
	 * @param expression - the expression that the resulting in-list node should be added to;
	 *        nothing is added if null
	 */
	void addToFilter(WebExpression expression);

	/**
	 * Adds an observer to listen for state changes to this browse path
	 * 
	 * @param observer - the observer
	 */
	void addObserver(WebBrowsePathObserver observer);

	/**
	 * Removes the specified observer to no longer recieve notifications on state changes
	 * 
	 * @param observer - the observer desired to be removed
	 */
	void removeObserver(WebBrowsePathObserver observer);

	/**
	 * Removes all observers from this object
	 */
	void clearObservers();

	/**
	 * The WebBrowsePath is an observable and notifies observers of state changes in the object
	 * 
	 */
	public interface WebBrowsePathObserver {

		/**
		 * Automatically invoked to alert the observer of a state change
		 * 
		 * @param browsePath
		 */
		void update(WebBrowsePath browsePath);
	}

}
