/*
 * Integer product identifiers; WebAll holds the largest int value, 0x7FFFFFFF, unlike the small
 * per-product codes.
 */
package com.ralrerix.utils.licensing;

public interface EnumProducts
{
    public static final int WebAnalyst = 0x11;
    public static final int WebProfessional = 0x12;
    public static final int WebReporter = 0x13;
    public static final int Mobile = 0x15;
    public static final int WebAll = 0x7FFFFFFF;
}
