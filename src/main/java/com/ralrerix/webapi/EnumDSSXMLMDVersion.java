/*
 * Version codes are 0, 4 and 6, so a value cannot be read from a name's digit.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMDVersion {
    public final static int DssXmlMDVersionReserved   = 0;
    public final static int DssXmlMDVersionMD4        = 4;
    public final static int DssXmlMDVersionMD7        = 6;
}
