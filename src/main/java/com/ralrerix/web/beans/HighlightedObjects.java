package com.ralrerix.web.beans;

/**
 * Ordered list of highlighted objects. Positions are list indexes.
 */
public interface HighlightedObjects {
    /**
     * Add a new object to the set.
     * @return the added object
     */
    HighlightedObject add(String objectId, int objectType);

    /**
     * Remove a highlighted object
     */
    boolean remove(HighlightedObject object);

    /**
     * Remove a highlighted object by index.
     */
    void remove(int position);

    /**
     * Return the highlighted object at given position.
     */
    HighlightedObject get(int position);

    /**
     * Checks if an object exists in the set.
     */
    boolean contains(HighlightedObject object);

    /**
     * Clear all objects
     */
    void clear();

    /**
     * Number of objects
     */
    int size();

    /**
     * Are any objects
     */
    boolean isEmpty();

}
