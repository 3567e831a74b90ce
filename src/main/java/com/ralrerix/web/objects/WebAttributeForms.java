/*
 * Ordered collection of attribute forms with index-based access, add, move and remove operations,
 * lookup by form or by string id, and access to the ID form. Mutators declare
 * UnsupportedOperationException, and getChildUnits returns WebDisplayUnits and can throw
 * WebObjectsException.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public interface WebAttributeForms {

    void add(WebAttributeForm form)
            throws IllegalArgumentException, UnsupportedOperationException;
    void add(WebAttributeForm form, int index)
            throws IllegalArgumentException, UnsupportedOperationException;
    void move(int fromIndex, int toIndex)
            throws IllegalArgumentException, UnsupportedOperationException;
    void remove(WebAttributeForm form)
            throws IllegalArgumentException, UnsupportedOperationException;
    void remove(int index)
            throws IndexOutOfBoundsException, UnsupportedOperationException;
    WebAttributeForm get(int index) throws IndexOutOfBoundsException;

    boolean isEmpty();
    int size();
    boolean contains(WebAttributeForm form);
    int indexOf(WebAttributeForm form);
    Enumeration elements();

    WebDisplayUnits getChildUnits() throws WebObjectsException;
    WebAttributeForm get(String id) throws IllegalArgumentException;
    WebAttributeForm getIDForm();
}
