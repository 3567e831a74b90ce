/*
 * Page-by style codes 0 to 3, where Both's value 3 equals the bitwise OR of Individual's 1 and
 * All's 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWPageByStyle {
    public static final int DssXmlRWPageByStyleReserved = 0x00000000;
    public static final int DssXmlRWPageByStyleIndividual = 0x00000001;
    public static final int DssXmlRWPageByStyleAll = 0x00000002;
    public static final int DssXmlRWPageByStyleBoth = 0x00000003;
}
