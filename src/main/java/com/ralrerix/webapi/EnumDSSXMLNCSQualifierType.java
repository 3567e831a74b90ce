/*
 * Qualifier codes 0 to 3, with 0 Reserved; Descending, 3, equals Distinct | Ascending, so values
 * are exclusive.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLNCSQualifierType {
    public final static int DssXMLNCSQualifierTypeReserved = 0;
    public final static int DssXMLNCSQualifierTypeDistinct = 1;
    public final static int DssXMLNCSQualifierTypeAscending = 2;
    public final static int DssXMLNCSQualifierTypeDescending = 3;
}
