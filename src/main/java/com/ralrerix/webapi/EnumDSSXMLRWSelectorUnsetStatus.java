/*
 * Unset-status codes in which 1, 2 and 4 each hold one bit, so any OR of them is distinct, and 0
 * is the Reserved code.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWSelectorUnsetStatus {
    public static final int DssXmlRWSelectorUnsetReserved = 0x00000000;
    public static final int DssXmlRWSelectorUnsetDefault = 0x00000001;
    public static final int DssXmlRWSelectorUnsetFirst = 0x00000002;
    public static final int DssXmlRWSelectorUnsetLast = 0x00000004;
}
