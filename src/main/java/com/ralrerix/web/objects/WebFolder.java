package com.ralrerix.web.objects;

import com.ralrerix.utils.Tree;
import com.ralrerix.web.beans.FolderBean;

import java.util.Enumeration;

/**
 * Groups the objects in a folder via an in-memory representation of the folders
 * in the data repository.
 */
public interface WebFolder extends WebObjectInfo {

	/**
	 * Return the folder type of this folder.
	 */
	int getFolderType();

	/**
	 * Retrieve the WebFolder that represents the root of this folder's project
	 * tree.
	 * 
	 * @return WebFolder representing this objects project root.
	 * 
	 * @throws WebObjectsException
	 *             If the root cannot be retrieved.
	 */
	WebFolder getRoot() throws WebObjectsException;

	/**
	 * Returns the number of children for this folder.
	 * 
	 * @return The number of child WebObjectInfo objects in this folder instance.
	 */
	int getChildCount();

	/**
	 * Returns the original number of children for this folder.
	 * 
	 * @return The original number of child WebObjectInfo objects in this folder
	 *         instance.
	 */
	int getOriginalChildCount();

	/**
	 * Returns the number of sub-folders contained inside this folder's
	 * straight children.
	 * 
	 * @return The number of folders found inside child objects.
	 */
	int subFolderCount();

	/**
	 * Returns the partial folder count of contained sub-folders.
	 * 
	 * @return The partial folder count of contained sub-folders.
	 */
	int partialSubFolderCount();

	/**
	 * Creates a filtered representation of the WebFolder whose immediate
	 * WebObjectInfo children are filtered based on passed in types.
	 * 
	 * @param objectTypes
	 *            An array of object types to filter the children based on.
	 * 
	 * @return The WebFolder instance for this folder with all non-matching
	 *         WebObjectInfo children removed.
	 */
	WebFolder findTypedObjects(int[] objectTypes);

	/**
	 * Returns a SimpleList containing the object types requested when browsing
	 * a folder.
	 * 
	 * @return A SimpleList
	 */
	SimpleList objectTypes();

	/**
	 * Returns the dereference shortcuts property for this folder.
	 * 
	 * @return The dereference shortcuts property for this folder.
	 */
	boolean getDereferenceShorcuts();

	/**
	 * Sets the dereference shortcuts property for this folder.
	 * 
	 * @param derefShortcuts
	 *            The dereference shortcuts property for this folder.
	 */
	void setDereferenceShortcuts(boolean derefShortcuts);

	/**
	 * Returns a SimpleList containing the object type restrictions.
	 * 
	 * @return A list containing the object type integers to filter on.
	 */
	SimpleList getTypeRestrictions();

	/**
	 * Retrieves the first block property. This integer represents the first
	 * block in the total list that has been retrieved.
	 * 
	 * @return The first block property.
	 */
	int getBlockBegin();

	/**
	 * Sets the first block property. This integer represents the first block in
	 * the total list that has been retrieved.
	 * 
	 * @param firstBlock
	 *            The first block property.
	 */
	void setBlockBegin(int firstBlock);

	/**
	 * Retrieves the block size property. This integer represents the number
	 * of objects retrieved in each request.
	 * 
	 * @return The block size property.
	 */
	int getBlockCount();

	/**
	 * Sets the block size property. This integer represents the number of
	 * objects retrieved in each request.
	 * 
	 * @param blockCount
	 *            The block size property.
	 */
	void setBlockCount(int blockCount);

	/**
	 * A getter for the level.
	 * 
	 * @return The level of this folder.
	 */
	int getLevel();

	/**
	 * A setter for the level.
	 * 
	 * @param level
	 *            The level of this folder.
	 */
	void setLevel(int level);

	/**
	 * Indicates if the contents of this folder is considered readonly.
	 * 
	 * @return True if the contents are readonly, false otherwise.
	 */
	boolean isReadOnly();

	/**
	 * Adds an Object at the end of the folder.
	 * 
	 * @param newObj
	 *            The new object to add.
	 * @return The key of the newly added object.
	 * 
	 * @throws UnsupportedOperationException
	 *             If folder is read-only.
	 * @throws IllegalArgumentException
	 *             If object is not a WebObjectInfo instance.
	 */
	int add(WebObjectInfo newObj) throws UnsupportedOperationException,
			IllegalArgumentException;

	/**
	 * Adds an Object at the given position of the folder.
	 * 
	 * @param newObj
	 *            The new object to add.
	 * @param pos
	 *            The position index to add the object at.
	 * @return The key of the newly added object.
	 * 
	 * @throws UnsupportedOperationException
	 *             If folder is read-only.
	 * @throws IllegalArgumentException
	 *             If object is not a WebObjectInfo instance.
	 */
	int add(WebObjectInfo newObj, int pos) throws UnsupportedOperationException,
			IllegalArgumentException;

	/**
	 * Adds an Object after the given anchor object.
	 * 
	 * @param newObj
	 *            The new object to add.
	 * @param anchor
	 *            The object reference location to place this object (after).
	 * @return The key of the newly added object.
	 * 
	 * @throws UnsupportedOperationException
	 *             If folder is read-only.
	 * @throws IllegalArgumentException
	 *             If object is not a WebObjectInfo instance.
	 */
	int add(WebObjectInfo newObj, WebObjectInfo anchor)
			throws UnsupportedOperationException, IllegalArgumentException;

	/**
	 * Returns the WebObjectInfo at the specified index.
	 * 
	 * @param index
	 *            The index to retrieve.
	 * 
	 * @return The WebObjectInfo.
	 * 
	 * @throws IndexOutOfBoundsException
	 *             If the index is < 0 or >= the number of children.
	 */
	WebObjectInfo get(int index) throws IndexOutOfBoundsException;

	/**
	 * Retrieves a WebObjectInfo based on a key.
	 * 
	 * @param key
	 *            The key to use to locate an item.
	 * 
	 * @return The WebObjectInfo.
	 * 
	 * @throws IllegalArgumentException
	 *             If the key cannot be found.
	 */
	WebObjectInfo getItemByKey(int key) throws IllegalArgumentException;

	/**
	 * Removes the WebObjectInfo at the specified index.
	 * 
	 * @param index
	 *            The index of the object to remove.
	 * 
	 * @exception UnsupportedOperationException
	 *                If the folder is read-only.
	 * @exception IndexOutOfBoundsException
	 *                If the index is < 0 or >= the number of children.
	 */
	void remove(int index) throws UnsupportedOperationException,
			IndexOutOfBoundsException;

	/**
	 * Remove the WebObjectInfo item referenced by the specified key. Similar
	 * to remove(index) but takes a key instead.
	 * 
	 * @param key
	 *            The key to remove.
	 * 
	 * @exception UnsupportedOperationException
	 *                If the folder is read-only.
	 * @exception IllegalArgumentException
	 *                If the key is not found in the folder.
	 */
	void removeItemByKey(int key) throws UnsupportedOperationException,
			IllegalArgumentException;

	/**
	 * Removes the specified WebObjectInfo if possible.
	 * 
	 * @param obj
	 *            The object to remove.
	 * 
	 * @exception UnsupportedOperationException
	 *                If the folder is read-only.
	 * @exception IllegalArgumentException
	 *                If the object is not a WebObjectInfo instance.
	 */
	void remove(WebObjectInfo obj) throws UnsupportedOperationException,
			IllegalArgumentException;

	/**
	 * Removes all WebObjectInfo objects from the folder.
	 * 
	 * @exception UnsupportedOperationException
	 *                If the folder is read-only.
	 */
	void clear() throws UnsupportedOperationException;

	/**
	 * Indicates if this folder is empty or not.
	 * 
	 * @return True if the folder has no WebObjectInfo objects.
	 */
	boolean isEmpty();

	/**
	 * Returns the number of children for this folder.
	 * 
	 * @return The number of child WebObjectInfo objects in this folder instance.
	 */
	int size();

	/**
	 * Attempts to locate a child key.
	 * 
	 * @param key
	 *            The key to check for.
	 * 
	 * @return True if the key has been found, false otherwise.
	 */
	boolean containsKey(int key);

	/**
	 * Indicates if this folder contains the given object.
	 * 
	 * @return True if the object has been found, false otherwise.
	 */
	boolean contains(WebObjectInfo obj);

	/**
	 * Retrieves the key for a WebObjectInfo.
	 * 
	 * @param obj
	 *            The WebObjectInfo to check.
	 * 
	 * @return The key for the object.
	 * 
	 * @exception IllegalArgumentException
	 *                If the object is not a WebObjectInfo instance (or does not
	 *                reside in this folder).
	 */
	int keyOf(WebObjectInfo obj) throws IllegalArgumentException;

	/**
	 * Enumerates all child objects.
	 * 
	 * @return Enumeration of all child objects.
	 */
	Enumeration elements();

	/**
	 * Indicates whether this folder is a "root type" folder.
	 * 
	 * @return True if this is a root type folder, false otherwise.
	 * 
	 * @exception WebObjectsException
	 *                If fetching objects fails.
	 */
	boolean isRoot() throws WebObjectsException;

	/**
	 * Checks to see if the passed in object key is a "named folder".
	 * 
	 * @param objectKey
	 *            The key to use to load the folder.
	 * 
	 * @return True if the folder is a named folder.
	 * 
	 * @exception WebObjectsException
	 *                If fetching objects fails.
	 */
	boolean isNamedFolder(int objectKey) throws WebObjectsException;

	/**
	 * Returns the folder style.
	 * 
	 * @return The folder style int.
	 */
	int getStyle();

	/**
	 * Sets the folder style.
	 * 
	 * @param style
	 *            The folder style.
	 */
	void setStyle(int style);

	/**
	 * Sets the filter to use when listing objects in the folder.
	 * 
	 * @param filter
	 *            The filter to use.
	 */
	void setFilter(WebObjectFilter filter);

	/**
	 * Gets the filter being used to list objects in the folder.
	 * 
	 * @return The filter used.
	 */
	WebObjectFilter getFilter();

	/**
	 * Returns the child folder tree for the WebFolder, along with child
	 * information for each node as WebObjectInfo objects.
	 * 
	 * @return A Tree<WebObjectInfo> structure containing the child folder
	 *         tree for the WebFolder.
	 */
	Tree<WebObjectInfo> getChildrenInTree();

	/**
	 * Sets the flag for folder browsing which will affect how the public
	 * objects folder is checked by the Intelligence Server.
	 * 
	 * @param flag
	 *            The new flag to send to the Intelligence Server for a folder
	 *            browse.
	 */
	void setQuickSearchFlag(int flag);

	/**
	 * Returns the flag for folder browsing which will affect how the public
	 * objects folder is checked by the Intelligence Server.
	 * 
	 * @return The flag send as part of a folder browse.
	 */
	int getQuickSearchFlag();

	/**
	 * Returns a boolean if a folder can be scheduled updates.
	 * 
	 * @return true if this folder cannot be scheduled updates.
	 */
	boolean isNonSchedulable();

	/**
	 * filter shortcuts.
	 * 
	 * @param typesToExclude
	 *            The shortcut types to filter out.
	 */
	void filterShortcuts(int[] typesToExclude);

	/**
	 * Checks the visibility of the objects in this folder on the client side.
	 */
	void checkObjectVisibility(FolderBean folderBean);
	
	/**
	 * Same check as the single-argument form, with an added flag that tells the check whether the
	 * folder request carried a request flag.
	 */
	void checkObjectVisibility(FolderBean folderBean, boolean hasFolderRequestFlag);	

	/**
	 * Returns whether this folder is being browsed.
	 * 
	 * @return True if this folder is being browsed, false otherwise.
	 */
	boolean getIsBrowsing();

	/**
	 * Used to change the browsing activity status for this folder.
	 * 
	 * @param isBrowsing
	 *            set this flag to true to indicate that folder is being
	 *            browsed.
	 */
	void setIsBrowsing(boolean isBrowsing);

}
