/*
 * Contract for one subtotal on a template metric: its type, a custom definition, whether it is
 * active, a subtotal style per axis index, its key and its unit list.
 */
package com.ralrerix.web.objects;

public abstract interface WebTemplateMetricSubtotal {
    public abstract int getType();

    public abstract WebMetric getDefinition() throws UnsupportedOperationException;

    public abstract boolean isActive();

    /**
     * Axis indexes out of range raise IllegalArgumentException.
     */
    public abstract int getAxisSubtotal(int axis) throws IllegalArgumentException;

    public abstract void addAxisSubtotal(int axis, int subtotalStyle) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract void removeAxisSubtotal(int axis) throws IllegalArgumentException, UnsupportedOperationException;

    public abstract int getKey();

    public abstract SimpleList getUnits();
}
