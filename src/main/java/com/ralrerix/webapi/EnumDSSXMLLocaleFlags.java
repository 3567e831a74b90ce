package com.ralrerix.webapi;

/**
 * The two flags are separate bits and can be ORed. For example, 0x1 | 0x2 = 0x3 sets both.
 */
public abstract interface EnumDSSXMLLocaleFlags {
    public final static int DSSXMLNewLocaleForMD = 0x1;
    // The session locale is used only for metadata handling
    public final static int DSSXMLNewLocaleForData = 0x2;
    // The session locale is used only for data handling
}
