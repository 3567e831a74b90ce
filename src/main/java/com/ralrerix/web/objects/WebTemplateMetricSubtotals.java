/*
 * Contract for the subtotal collection of one template metric. It supports adding by type or by
 * custom metric definition, lookup by index, key or type, and removal by index, key, instance or
 * custom instance. It also covers clearing, checking for an active subtotal of a type, filtering
 * by a set of types, and size and enumeration queries. Mutators declare
 * UnsupportedOperationException, and isReadOnly reports the collection's read-only flag.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public abstract interface WebTemplateMetricSubtotals {
    public abstract WebTemplateMetricSubtotal add(int type) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract WebTemplateMetricSubtotal addCustom(WebMetric definition) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract WebTemplateMetricSubtotal get(int index) throws IndexOutOfBoundsException;

    public abstract WebTemplateMetricSubtotal getItemByKey(int key) throws IllegalArgumentException;

    public abstract WebTemplateMetricSubtotal getByType(int type) throws IllegalArgumentException;

    public abstract void remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;

    public abstract void removeItemByKey(int key) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract void remove(WebTemplateMetricSubtotal subtotal) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract void removeCustom(WebTemplateMetricSubtotal subtotal) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract void clear() throws UnsupportedOperationException;

    public abstract boolean containsActiveType(int type);

    /**
     * Returns another collection of the same interface, holding the subtotals whose types appear
     * in the given array.
     */
    public abstract WebTemplateMetricSubtotals findTypedObjects(int[] types);

    public abstract boolean isReadOnly();

    public abstract int size();

    public abstract boolean isEmpty();

    public abstract Enumeration elements();
}
