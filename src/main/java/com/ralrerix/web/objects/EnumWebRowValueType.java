/*
 * Tells whether a row value holds a metric or a subtotal.
 */
package com.ralrerix.web.objects;

public interface EnumWebRowValueType {
    public static final int METRIC = 1;
    public static final int SUBTOTAL = 2;
}
