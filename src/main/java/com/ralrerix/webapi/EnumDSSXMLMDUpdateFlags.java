/*
 * Flag bits 0 and 16 do not overlap, so both together give 0x10001.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMDUpdateFlags {
    public final static int DssXmlMDUpdateFlagNeedUpdateCheckOnly = 0x1;
    public final static int DssXmlMDUpdateFlagQuickCheck = 0x10000;
}
