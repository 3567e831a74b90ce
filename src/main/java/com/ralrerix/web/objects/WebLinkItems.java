package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * This class represents a collection of LinkItems (see {@link WebLinkItem}) in a link (See {@link WebLink}).
 * Changing the contents of this object will not take effect until {@link WebLinkItems#save()} is called.
 */
public interface WebLinkItems extends EditableObject {
    /**
     * Adds a WebLinkItem with the given keys. The values will be set to the link defaults.
     *
     * @param keys
     *            The Unique keys for the LinkItem to be added
     * @return The WebLinkItem that is added
     */
    WebLinkItem add(WebObjectInfo keys[]);

    /**
     * Retrieves a WebLinkItemImpl based on index in the collection
     *
     * @param i
     *            the index of the item to be retrieved
     * @return the WebLinkItemImpl at the given index
     * @throws IndexOutOfBoundsException
     */
    WebLinkItem get(int i) throws IndexOutOfBoundsException;

    /**
     * Checks whether the collection contains a LinkItem with the given keys
     *
     * @param keys
     *            the keys of the item to look for
     * @return true if an item matching the keys is in the collection
     */
    boolean containsItem(WebObjectInfo keys[]);

    /**
     * Retrieves the actual LinkItem object (for property changes) by key
     *
     * @param keys
     *            The keys that is used to fetch the LinkItem
     * @return The WebLinkItem that has those keys
     * @throws WebObjectsException
     */
    WebLinkItem get(WebObjectInfo keys[]) throws WebObjectsException;

    /**
     * Removes a link item at the given index. To delete it on the iServer, call the
     * {@link WebLinkItemImpl#delete()} method instead
     *
     * @param i
     *            The index of the LinkItem to be removed
     * @throws IndexOutOfBoundsException
     *             If a negative or too large number is passed in
     */
    void remove(int i) throws IndexOutOfBoundsException;

    /**
     * Removes a link item with the matching keys. To delete it on the iServer, call the
     * {@link WebLinkItemImpl#delete()} method instead
     *
     * @param keys
     *            The keys of the LinkItem to be removed
     * @throws WebObjectsException
     */
    void remove(WebObjectInfo keys[]) throws WebObjectsException;

    /**
     * Removes all items from the list from view. To delete them on the iServer, call the
     * {@link WebLinkItemImpl#delete()} method instead
     */
    void clear();

    /**
     * @return true if there are no LinkItems in the list (not the iServer)
     */
    boolean isEmpty();

    /**
     * @return the number of items in the list
     */
    int size();

    /**
     * @return Enumerator of WebLinkItems
     */
    Enumeration elements();

    /**
     * Populates the collection with all the LinkItems from the iServer.
     *
     * @throws WebObjectsException
     */
    void load() throws WebObjectsException;

    /**
     * Resolves the items with the given WebObjectInfos. That is, it makes a call to the iServer with those keys, and
     * returns all the LinkItems that matches with those keys. The collection will be updated with all the resolved
     * LinkItems.
     *
     * @param keys
     *            The keys that have been set
     * @throws WebObjectsException
     */
    void load(WebObjectInfo keys[]) throws WebObjectsException;
}
