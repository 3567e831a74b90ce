/*
 * Match operator codes 0 to 7 with 0 Reserved and no gaps; since Contains, 3, equals Exactly |
 * StartingWith, a value names one operator rather than a set.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSFilterType {
    public final static int DssXmlNCSFilterTypeReserved = 0;
    public final static int DssXmlNCSFilterTypeExactly = 1;
    public final static int DssXmlNCSFilterTypeStartingWith = 2;
    public final static int DssXmlNCSFilterTypeContains = 3;
    public final static int DssXmlNCSFilterTypeGreaterEqual = 4;
    public final static int DssXmlNCSFilterTypeLessEqual = 5;
    public final static int DssXmlNCSFilterTypeNotEqual = 6;
    public final static int DssXmlNCSFilterTypeIn = 7;
}
