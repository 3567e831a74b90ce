/*
 * Keeps highlighted objects in insertion order in an ArrayList. add always creates and appends a
 * new object, so the same ID and type may appear more than once. Removal by object and contains
 * use equals, which HighlightedObjectImpl does not override, so they match only the same instance.
 */
package com.ralrerix.web.beans;

import java.util.ArrayList;

class HighlightedObjectsImpl implements HighlightedObjects {
	

    HighlightedObjectsImpl() {
        _hoList = new ArrayList(16);
    }


    public HighlightedObject add(String objectId, int objectType) {
        HighlightedObjectImpl ho = new HighlightedObjectImpl(objectId, objectType);
        _hoList.add(ho);
        return ho;
    }

    public boolean remove(HighlightedObject object) {
        return _hoList.remove(object);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        _hoList.remove(position);
    }

    public HighlightedObject get(int position) {
        return (HighlightedObject)_hoList.get(position);
    }

    public boolean contains(HighlightedObject object) {
        return _hoList.contains(object);
    }

    public void clear() {
        _hoList.clear();
    }

    public int size() {
        return _hoList.size();
    }

    public boolean isEmpty() {
        return _hoList.isEmpty();
    }

    private ArrayList _hoList;
}
