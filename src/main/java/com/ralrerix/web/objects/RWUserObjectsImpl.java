package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.web.objects.rw.RWUserObject;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * Contains a collection {@link RWUserObjectImpl} objects.  Keyed by object id.
 */
abstract class RWUserObjectsImpl {

    /** Holds the objects. */
    KeyedList<RWUserObject> objects;

    /** Parent dataset. */
    RWDataSetImpl parent;

    /**
     * Construct this.
     * @param senior the parent
     */
    RWUserObjectsImpl(RWDataSetImpl senior) {
        // The list is keyed by object ID and ordered by name ignoring case, then by ID.
        objects = new KeyedList<RWUserObject>(nameComparator);
        parent = senior;
    }

    /**
     * @return the number of objects contained herein
     */
    public int size() {
        return objects.size();
    }

    /**
     * @return the parent.
     */
    RWDataSetImpl getDataSetImpl() {
        return parent;
    }

    /**
     * @return an enumeration to the objects
     */
    public Enumeration elements() {
        return objects.elements();
    }

    /**
     * Return the object with a particular id.
     * @param id of the object
     * @return the object
     */
    public RWUserObject get(String id) {
        return objects.get(id);
    }

    /**
     * Return the object with a particular index.
     * @param i the index
     * @return the object
     */
    public RWUserObject get(int i) {
        return objects.get(i);
    }

    static final Comparator nameComparator = new Comparator<RWUserObject>() {
        public int compare(RWUserObject a, RWUserObject b) {
            int res = a.getName().compareToIgnoreCase(b.getName());
            if (res == 0) {
                // The ID tie-break keeps objects with the same name distinct in the order.
                return a.getID().compareToIgnoreCase(b.getID());
            }
            return res;
        }
    };
}
