/*
 * Sort direction codes, where zero is ascending and one is descending.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLOrder
{
    public static final int DssXmlAscending     = 0;
    public static final int DssXmlDescending    = 1;
}
