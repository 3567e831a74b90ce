package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

import java.util.Enumeration;

/**
 * Ordered collection of RWUserAttribute or RWUserMetric added to DataSet by a function
 *
 */
public interface RWUserObjects<T extends RWUserObject> {

    int size();

    /**
     * Lookup works by position or by name; removal works only by name.
     */
    T get(int index);

    T get(String name);

    Enumeration<T> elements();

    T remove(String name) throws WebObjectsException;
}
