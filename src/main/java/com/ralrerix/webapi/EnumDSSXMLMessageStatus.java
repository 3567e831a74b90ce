/*
 * Status flags on bits 0, 1, 2, 30 and 31; Saved, 0x80000000, is the sign bit and so reads as a
 * negative int, -2147483648.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMessageStatus {
    public final static int DssXmlMessageStatusReserved = 0;
    public final static int DssXmlMessageStatusNewMsg = 0x1;
    public final static int DssXmlMessageStatusReadMsg = 0x2;
    public final static int DssXmlMessageStatusDeletedMsg = 0x4;
    public final static int DssXmlMessageStatusWorkingMsg = 0x40000000;
    public final static int DssXmlMessageStatusSavedMsg = 0x80000000;
}
