/*
 * Holds transform instances in a HashList keyed by the string form of each instance's runtime
 * class, so at most one instance per class is kept. Reads and removals by index or name run inside
 * blocks synchronized on a private lock object. Lookups and removals by name check the key first,
 * then log and throw IllegalArgumentException when it is absent. Removing by instance rebuilds the
 * same class key and delegates to removal by name.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;

/**
 * @brief   Implementation of the Transforms interface.
 */
class TransformsImpl implements Transforms {

    /**
     * Stores a list of Transform implementations.
     */
    private HashList transformList;

    //Synchronization access object
    private Object synchObject;

    /**
     * The list and the lock object are both created here, so each instance starts empty with its
     * own private lock.
     */
    TransformsImpl() {

        //Empty list
        transformList = new HashList();

        //Sync access
        synchObject = new Object();
    }

    private static final String CLASSNAME = "com.ralrerix.web.transform.TransformsImpl";

    public int getCount() {

        return transformList.size();
    }

    public Transform getTransform(int index)
                            throws IndexOutOfBoundsException {

        Transform retval;

        //Sync o.
        synchronized (synchObject) {
            retval = (Transform) transformList.get(index);
        }
        return retval;
    }

    /**
     * The name must be in the key form addTransform uses, which is Class.toString(): for a class
     * a.b.Foo the key is "class a.b.Foo", not "a.b.Foo".
     */
    public Transform getTransform(String name)
                            throws IllegalArgumentException {

        Transform retval;

        final String methodName = "getTransform";

        //Sync o.
        synchronized (synchObject) {
            // The existence check and the read share one synchronized block, so no other locked
            // call can remove the entry between them.
            if (!transformList.containsKey(name)) {
                IllegalArgumentException ex = new IllegalArgumentException("Transform '"+name+"' does not exist in our collection.");
                Log.logger.logp(Level.SEVERE,CLASSNAME,methodName,"EXCEPTION", ex);
                throw ex;
            }
            retval = (Transform) transformList.get(name);
        }
        return retval;
    }

    public void clear() {
        //Sync o.
        synchronized (synchObject) {

            //Empty list
            transformList.clear();
        }
    }

    /**
     * Returns the transform that was removed. The index goes straight to the HashList, so
     * out-of-range handling is whatever the HashList does.
     */
    public Transform remove(int index)
                    throws IndexOutOfBoundsException {

        Transform retval;

        //Sync o.
        synchronized (synchObject) {
            retval = (Transform) transformList.remove(index);
        }
        return retval;
    }

    public Transform remove(String name)
                    throws IllegalArgumentException {

        Transform retval;

        final String methodName = "remove";

        //Sync o.
        synchronized (synchObject) {
            if (!transformList.containsKey(name)) {
                IllegalArgumentException ex = new IllegalArgumentException("Transform '" + name + "' does not exist in our collection.");
                Log.logger.logp(Level.SEVERE,CLASSNAME,methodName, "EXCEPTION", ex);
                throw ex;
            }
            retval = (Transform) transformList.remove(name);
        }
        return retval;
    }

    /**
     * Matches by the key addTransform would build for this instance's class. Any instance of the
     * same class therefore removes the stored one, even when it is a different object.
     */
    public Transform remove(Transform transform)
                    throws IllegalArgumentException {

        final String methodName = "remove";

        if (transform == null) {
            IllegalArgumentException ex = new IllegalArgumentException("Null parameter of type Transform.");
            Log.logger.logp(Level.SEVERE,CLASSNAME,methodName,"EXCEPTION", ex);
            throw ex;
        }
        return remove(transform.getClass().toString());
    }

    public boolean addTransform(Transform transform)
                    throws IllegalArgumentException {
        final String methodName = "addTransform";

        if (transform == null) {
            IllegalArgumentException ex = new IllegalArgumentException("Null parameter of type Transform.");
            Log.logger.logp(Level.SEVERE,CLASSNAME,methodName,"EXCEPTION", ex);
            throw ex;
        }
        // Two instances of the same class produce the same key, so adding a second one returns
        // false and the first one stays in the list.
        String key = transform.getClass().toString();
        if (transformList.containsKey(key)) {
            return false;
        }
        transformList.add(key, transform);
        return true;
    }
} //End class TransformsImpl
