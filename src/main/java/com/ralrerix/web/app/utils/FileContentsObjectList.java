package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A list of FileContentsObjectWrapper items with an internal iterator.
 */
public class FileContentsObjectList {

    /**
     * The internal iterator is created lazily from this list. Changing contents directly while it
     * is open makes its next use throw ConcurrentModificationException.
     */
    private LinkedList<FileContentsObjectWrapper> contents;
    /**
     * Null until the first hasNext or next call, or until resetList. hasNext and next then create
     * it at the start of the list.
     */
    private ListIterator<FileContentsObjectWrapper> pointer = null;

    private static final String CLASS_NAME = "com.ralrerix.web.app.utils.FileContentsObjectList";

    /**
     * Create an empty FileContentsObjectList
     */
    public FileContentsObjectList() {

        contents = new LinkedList<FileContentsObjectWrapper>();
    }

    /**
     * Resets list
     */
    public void resetList() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "resetList");
        }

        // Restarts iteration from the first element. Call this again after add, remove(int),
        // remove(obj) or set, because those change the list outside the iterator.
        pointer = contents.listIterator();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "resetList");
        }
    }

    /**
     * Used to check if there is another element to be returned.
     * 
     * @return true if another element exists.
     */
    public boolean hasNext() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "hasNext");
        }

        if (pointer == null) {
            resetList();
        }

        boolean result = false;

        if (pointer.hasNext()) {
            result = true;
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "hasNext", String.valueOf(result));
        }

        return result;
    }

    /**
     * Returns next element in the list
     */
    public FileContentsObjectWrapper next() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "next");
        }

        if (pointer == null) {
            resetList();
        }

        // Throws NoSuchElementException past the end. Check hasNext first.
        FileContentsObjectWrapper fcow = pointer.next();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "next", fcow);
        }

        return fcow;
    }

    /**
     * Appends object to end of list
     * 
     * @param obj
     *            object to be appended.
     */
    public void add(FileContentsObjectWrapper obj) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "add", new Object[] { obj });
        }

        contents.add(obj);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "add");
        }
    }

    /**
     * Removes element at index i from the list
     * 
     * @param i
     *            index of object to remove
     */
    public void remove(int i) throws WebAppException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "remove", new Object[] { String.valueOf(i) });
        }

        try {
            // Index errors are turned into WebAppException. Like add, this invalidates any open
            // internal iterator.
            contents.remove(i);
        } catch (IndexOutOfBoundsException e) {
            throw new WebAppException("Error in FileContentsObjectList.remove(index): Index " + i
                    + " out of bounds");
        } catch (Exception e) {
            throw new WebAppException("Error in FileContentsObjectList.remove(index): " + e);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "remove");
        }
    }

    /**
     * Removes current element from the list
     */
    public void remove() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "remove");
        }

        // Removes the element last returned by next. This throws if next was not called first, and
        // throws NullPointerException if iteration never started.
        pointer.remove();

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "remove");
        }
    }

    /**
     * Removes object from list
     * 
     * @param obj
     *            object to remove
     */
    public boolean remove(FileContentsObjectWrapper obj) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "remove", new Object[] { obj });
        }

        // Removes only the first equal element and returns false when there is none.
        boolean result = contents.remove(obj);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "remove", String.valueOf(result));
        }

        return result;
    }

    /**
     * Returns element at location i in list
     * 
     * @param i
     *            index of object to return
     */
    public FileContentsObjectWrapper get(int i) throws WebAppException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "get", new Object[] { String.valueOf(i) });
        }

        FileContentsObjectWrapper fcow = null;

        try {
            fcow = contents.get(i);
        } catch (IndexOutOfBoundsException e) {
            throw new WebAppException("Error in FileContentsObjectList.get(index): Index " + i
                    + " out of bounds");
        } catch (Exception e) {
            throw new WebAppException("Error in FileContentsObjectList.get(index): " + e);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "get", fcow);
        }

        return fcow;
    }

    /**
     * Finds all elements with a certain key
     * 
     * @param key
     *            to find
     */
    public FileContentsObjectList get(String key) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "get", new Object[] { key });
        }

        ListIterator<FileContentsObjectWrapper> iterator = contents.listIterator();
        // Returns a new list that shares the same wrapper objects, in their original order. An
        // empty list means no match.
        FileContentsObjectList matchList = new FileContentsObjectList();

        while (iterator.hasNext()) {
            FileContentsObjectWrapper fcow = iterator.next();
            // Every element must have a non-null key, or this throws NullPointerException.
            if (fcow.getKey().equals(key)) {
                matchList.add(fcow);
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "get", matchList);
        }

        return (matchList);
    }

    /**
     * Return the index of a specified element
     * 
     * @param fcow
     *            element to find
     */
    public int indexOf(FileContentsObjectWrapper fcow) {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "indexOf", new Object[] { fcow });
        }

        int result = contents.indexOf(fcow);

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "indexOf", String.valueOf(result));
        }

        return (result);
    }

    /**
     * Replace the specified object at index i with some other new object.
     * 
     * @param i
     *            location in the list to insert obj
     * @param obj
     *            the object to put into the list
     */
    public void set(int i, FileContentsObjectWrapper obj) throws WebAppException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "set", new Object[] { String.valueOf(i), obj });
        }

        try {
            contents.set(i, obj);
        } catch (IndexOutOfBoundsException e) {
            throw new WebAppException("Error in FileContentsObjectList.set(index, obj): Index " + i
                    + " out of bounds");
        } catch (Exception e) {
            // The message says "get" although this is set.
            throw new WebAppException("Error in FileContentsObjectList.get(index, obj): " + e);
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "set");
        }
    }

    /**
     * The number of elements in this list.
     */
    public int size() {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASS_NAME, "size");
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting(CLASS_NAME, "size", String.valueOf(contents.size()));
        }

        return contents.size();
    }

}
