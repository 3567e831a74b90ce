package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Represents Elements associated with an Attribute/Level.
 * <br><br>
 * Contains a collection of unbound WebElement objects.
 *
 * @persistent
 *
 * @see WebElement
 *
 */
public interface WebElements {

    /*
     * Assumes user knows what they are doing for now
     */
    /**
     * Creates a new element and adds it to this collection.
     *
     * @param key the new key (identifier)
     *
     * @return the new Element
     *
     * @throws IllegalArgumentException if key is invalid
     * @throws UnsupportedOperationException if unable to add elements
     */
    public WebElement add(String key)
                          throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Creates a new element and adds it to this collection.
     *
     * @param key the new key (identifier)
     * @param displayName the display name of the new element
     *
     * @return the new Element
     *
     * @throws IllegalArgumentException if key is invalid
     * @throws UnsupportedOperationException if unable to add elements
     */
    public WebElement add(String key, String displayName)
                          throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Returns the element with the given index in this collection.
     *
     * @param index the index of the element to get
     *
     * @return the element
     *
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public WebElement get(int index)
                          throws IndexOutOfBoundsException;

    /**
     * Returns the element with the given key in this collection.
     *
     * @param key the key (identifier) of the element to look for
     *
     * @return the element with the given key
     *
     * @throws IllegalArgumentException if key is invalid
     */
    public WebElement getItemByKey(int key)
                                   throws IllegalArgumentException;

    /*
     * These are the same as vectors's remove methods
     */
    /**
     * Removes element with given index from the collection.  If not found, does nothing.
     *
     * @param index the index of the element to remove
     *
     * @throws UnsupportedOperationException if not allowed to delete elements
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public void remove(int index)
                       throws UnsupportedOperationException,
                              IndexOutOfBoundsException;

    /**
     * Removes element with given key from the collection.  If not found, does nothing.
     *
     * @param key the key (identifier) of the element to remove
     *
     * @throws UnsupportedOperationException if not allowed to delete elements
     * @throws IllegalArgumentException if key is invalid
     */
    public void removeItemByKey(int key)
                                throws UnsupportedOperationException,
                                       IllegalArgumentException;

    /**
     * Removes specified element from the collection.  If not found, does nothing.
     *
     * @param element the element to remove
     *
     * @throws UnsupportedOperationException if not allowed to delete elements
     * @throws IllegalArgumentException if element is invalid
     */
    public void remove(WebElement element)
                       throws UnsupportedOperationException,
                              IllegalArgumentException;

    /**
     * Removes element with the given displayName from the collection.  If not found, does nothing.
     *
     * @param displayName the displayName of the element to remove
     *
     * @throws UnsupportedOperationException if not allowed to delete elements
     * @throws IllegalArgumentException if displayName is invalid
     */
    public void removeItemByID(String displayName)
                               throws UnsupportedOperationException,
                                      IllegalArgumentException;

    /**
     * Removes all elements from this collection.
     *
     * @throws UnsupportedOperationException if not allowed to delete all elements
     */
    public void clear()
                       throws UnsupportedOperationException;

    /**
     * Returns true if collection is empty, otherwise false.
     *
     * @return true if there are no elements, else false
     */
    public boolean isEmpty();

    /**
     * Returns the number of elements in this collection.
     *
     * @return the number of elements in the collection
     */
    public int size();

    /*
     * These are the same as Vectors's contains and indexOf methods
     */
    /**
     * Indicates if element with given ID is in this collection.
     *
     * @param key the key (identifier) of the element to check
     *
     * @return true if the key is in the collection, otherwise false.
     */
    public boolean containsKey(int key);

    /**
     * Returns the key of this element.
     *
     * @param element the element to get the key from
     *
     * @return the key of the given element
     *
     * @throws IllegalArgumentException if this element is not found
     */
    public int keyOf(WebElement element)
                     throws IllegalArgumentException;

    /**
     * Returns an enumeration of the element objects in this collection.
     *
     * @return an enumeration of the elemements
     */
    public Enumeration elements();

    /*
     * This is filled in when the object is instantiated
     * via the WebObjects factory
     */
    /**
     * Returns the hierarchy units of the children of the elements in the collection.
     *
     * @return the ChildUnits object
     *
     * @throws WebObjectsException if unable to retrieve child units
     */
    public WebDisplayUnits getChildUnits()
                                         throws WebObjectsException;

    /**
     * Creates an unbound clone of this collection.
     *
     * @return a clone of the collection
     */
    public WebElements createClone();


    /*
     * These XML methods are for internal use only
     */
    /**
     * Returns the XML for this object in short format.  Used internally by the framework.
     *
     * @param builder the XML builder to build upon
     */
    public void buildShortXML(WebXMLBuilder builder);

    /**
     * Provides the attribute whose elements the collection contains.
     * <br/><br/>
     * <i><b>Note</b>: This method will not typically be used by customers.</i>
     *
     * @param parent the source of the elements
     */
    public void setSource(WebObjectInfo parent);

    /**
     * Returns the source of the elements or attribute for which the collection
     * contains child elements.
     *
     * @return the source object info
     */
    public WebObjectInfo getSource();

}
