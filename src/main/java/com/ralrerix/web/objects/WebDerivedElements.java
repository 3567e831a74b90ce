package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * The ordered list of derived elements defined on one attribute; indexes are zero-based and names
 * identify entries for lookup, removal and moving.
 */
public interface WebDerivedElements {
    /**
     * Retrieves the derived element at the specified position in this list
     * of derived elements. The index numbers start at zero, which corresponds
     * to the first derived element.
     *
     * @return WebDerivedElement
     * <p/>
     * @param    a number representing the position of the derived element, with
     *             the first derived element in the list having an index of zero
     * <p/>
     *
     * @throws  IndexOutOfBoundsException  thrown if the <code>index</code> specified
     */
    WebDerivedElement get(int index) throws IndexOutOfBoundsException;

    /**
     * Retrieves the Derived Element with a given <code>name</code>
     *
     * @return WebDerivedElement
     * <p/>
     * @param    a String representing the name of the derived element to retrieve
     *             from this list of derived elements.
     * <p/>
     *
     */
    WebDerivedElement get(String name) throws IllegalArgumentException;

    /**
     * Returns the index position of the WebDerivedElement object specified
     *
     * @return int the index number representing the position of the derived element, with
     *                the first derived element in the list having an index of zero
     * <p/>
     * @param    a String name of the derived element for which to return the index
     * <p/>
     *
     */
    int indexOf(String pElementName);

    /**
     * Adds the WebDerivedElement object specified to this list of derived elements
     * <p/>
     *
     * @param de the WebDerivedElement to add to this list of derived elements
     * <p/>
     * @param index a number representing the position at which to insert this derived element.
     * <p/>
     *
     * @throws  IndexOutOfBoundsException  thrown if the <code>index</code> specified
     */
    void add(WebDerivedElement de, int index) throws
        IllegalArgumentException,
        IndexOutOfBoundsException;

    /**
     * Removes the derived element at the specified position in this list of
     * derived elements. The index numbers start at zero, which corresponds
     * to the first derived element.
     *
     * @return WebDerivedElement
     * <p/>
     * @param    a number representing the position of the derived element, with
     *             the first derived element in the list having an index of zero
     * <p/>
     *
     * @throws  IndexOutOfBoundsException  thrown if the <code>index</code> specified
     */
    WebDerivedElement remove(int index) throws IndexOutOfBoundsException;

    /**
     * Removes an already existing WebDerivedElement object from this list
     * of derived elements.
     *
     * @return WebDerivedElement
     * <p/>
     * @param    the name of the WebDerivedElement object to remove from this list
     * <p/>
     *
     */
    WebDerivedElement remove(String name);

    /**
     * Removes the <code>WebDerivedElement</code> with the specified <code>name</code>
     * (if it exists) and adds it (or a new object with the same properties) at the
     * specified <code>position</code>.
     * <p/>
     *
     * @param name
     * <p/>
     * @param position
     * <p/>
     *
     * @throws  IndexOutOfBoundsException  thrown if the <code>position</code> specified
     *            is not within the limit of this list
     */
    void moveTo(String name,
        int position) throws IllegalArgumentException,
        IndexOutOfBoundsException;

    /**
     * Removes all of the derived elements from the list.
     * <p/>
     *
     */
    void clear();

    /**
     * Returns the number of WebDerivedElement objects in the list.
     *
     * @return int the number of WebDerivedElement objects in the list.
     * <p/>
     */
    int size();

    /**
     * Determine whether a WebDerivedElement with the specified name exists in the list
     * <p/>
     *
     * @param name
     * <p/>
     *
     */
    boolean contains(String name);

    /**
     * Returns an enumeration of the WebDerivedElement objects in the list
     *
     * @return Enumeration enumeration of the WebDerivedElement objects in the list
     * <p/>
     */
    Enumeration elements();

    /**
     * <code>true</code> if the elements can be edited
     */
    boolean isEditable();

    /**
     * Convenience method.
     *
     * @return object name that this object is linked to
     * <p/>
     */
    String getLinkedObjectName();

    /**
     * Returns a Boolean to indicate whether these derived elements are within a
     * List By Element.
     */
    boolean isLinked();

    /**
     * determine whether this derived element subtype is sortable
     *
     * @return Boolean to indicate whether these derived element subtype is sortable
     */
    boolean isSort();

    /**
     * Determines the best insertion location for a new element in the list.
     *
     * @return position where the object should be inserted into the list.
     * <p/>
     */
    int getInsertPosition();

    /**
     * Convenience method.
     *
     * @return <code>WebExpression</code> object that is the domain expression of the
     *         first object in the list or <code>null</code> if it has no domain
     *         expression or the list is empty.
     * <p/>
     *
     */
    WebExpression getDomainExpression();

    /**
     * Convenience method.
     *
     * @return Boolean to indicate whether these derived elements have a list to display.
     * <p/>
     *
     */
    boolean hasVisibleList();
}
