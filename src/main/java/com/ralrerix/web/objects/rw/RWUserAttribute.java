/*
 * User object that wraps an attribute whose forms are added, updated and removed by key. It also
 * reports whether it is OLAP, its arity and an integer flag value.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttribute;

/**
 * RWUserAttribute represents a attribute to be added by an extended function.
 */
public interface RWUserAttribute extends RWUserObject {

    /**
     * Three EV_ constants with values 0 to 2, named to match getEvFlags.
     */
    static final int EV_DEFAULT = 0;
    static final int EV_LOCAL = 1;
    static final int EV_GLOBAL = 2;

    WebAttribute getAttribute();

    void addForm(String key, String name, Integer type, String expression, Integer expressionType);

    void updateForm(String formKey, String name, String expression, Integer type, Boolean isId, Boolean multiForm);

    void removeForm(String key);

    boolean isOLAP();

    int getArity();

    int getEvFlags();
}
