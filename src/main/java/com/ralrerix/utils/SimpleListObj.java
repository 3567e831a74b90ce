/*
 * Wraps an ArrayList to implement SimpleList, adding an optional read-only flag and an optional
 * allowed element type. Every mutating method checks the read-only flag first. add also checks the
 * item's type against typeAllowed, and addAll goes through add, so each added item is checked.
 * Changing the allowed type later does not recheck items already stored.
 */
package com.ralrerix.utils;

import com.ralrerix.web.objects.SimpleList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

public class SimpleListObj implements SimpleList
{

    private boolean readOnly = false;

    private ArrayList collection = new ArrayList();

    /**
     * Null means items of any type, including null, are accepted.
     */
    private Class typeAllowed = null;

    public SimpleListObj()
    {
    }

    public SimpleListObj(Class typeAllowed)
    {
        this();
        this.typeAllowed = typeAllowed;
    }

    public void add(Object item) throws UnsupportedOperationException, ClassCastException
    {
        if (readOnly)
            throw new UnsupportedOperationException("Cannot add to a read-only object");
        // Subclasses and implementing classes of typeAllowed are accepted. When a type is set, a
        // null item raises NullPointerException from getClass.
        if ((typeAllowed != null) && (!typeAllowed.isAssignableFrom(item.getClass())))
            throw new ClassCastException("Incorrect type of object added to collection");
        collection.add(item);
    }

    public void addAll(SimpleList items)
    {
        if (items == null || items.isEmpty())
            return;
        // Items are added one at a time through add. If one is rejected partway through, the items
        // added before it stay in the list.
        for (Enumeration i = items.elements(); i.hasMoreElements();)
            add(i.nextElement());
    }

    public void clear() throws UnsupportedOperationException
    {
        if (readOnly)
            throw new UnsupportedOperationException("Cannot clear a read-only object");
        collection.clear();
    }

    public int size()
    {
        return collection.size();
    }

    public Object item(int idx) throws IndexOutOfBoundsException
    {
        return collection.get(idx);
    }

    public void remove(int idx) throws UnsupportedOperationException, IndexOutOfBoundsException
    {
        if (readOnly)
            throw new UnsupportedOperationException("Cannot remove from a read-only object");
        collection.remove(idx);
    }

    public Enumeration elements()
    {
        return Collections.enumeration(collection);
    }

    public Collection collection()
    {
        // Returns the backing list itself, so changes made through it are not checked against
        // readOnly or typeAllowed.
        return collection;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isEmpty()
    {
        return collection.isEmpty();
    }

    public void setObjectTypeAllowed(Class type)
    {
        typeAllowed = type;
    }

    public Class getObjectTypeAllowed()
    {
        return typeAllowed;
    }

    public boolean contains(Object object)
    {
        if (collection.contains(object))
            return true;
        else
            return false;
    }

    public void sort(Comparator comp)
    {
        if (this.readOnly)
            throw new UnsupportedOperationException("Cannot sort a read-only object");
        if (comp != null)
            Collections.sort(this.collection, comp);
        else
            Collections.sort(this.collection);
    }

    /**
     * Removes the first element equal to object. A call with an int argument selects remove(int)
     * instead, while an Integer argument selects this method.
     */
    public boolean remove(Object object) throws UnsupportedOperationException
    {
        if (this.readOnly)
            throw new UnsupportedOperationException("Cannot remove from a read-only object");
        return collection.remove(object);
    }

    public String toString()
    {
        return collection.toString();
    }

}
