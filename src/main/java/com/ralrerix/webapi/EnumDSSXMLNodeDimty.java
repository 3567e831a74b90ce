/*
 * Node dimty codes 0 to 7 without gaps, with 0 Reserved and Unspecified as the highest at 7, so
 * every named code lies in 0 to 7.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNodeDimty {
    public final static int DssXmlNodeDimtyReserved   = 0;
    public final static int DssXmlNodeDimtyNone       = 1;
    public final static int DssXmlNodeDimtyContinuation = 2;
    public final static int DssXmlNodeDimtyExclusiveContinuation = 3;
    public final static int DssXmlNodeDimtyOutputLevel = 4;
    public final static int DssXmlNodeDimtyBreakBy    = 5;
    public final static int DssXmlNodeDimtyEmbedded   = 6;
    public final static int DssXmlNodeDimtyUnspecified = 7;
}
