/*
 * Codes a filter's type from 0 to 3, with 0 reserved; 2 names a custom group.
 */
package com.ralrerix.webapi;

/**
 * filter type
 * 
 */
public interface EnumDSSXMLFilterType {
	public static final int DssXmlFilterReserved = 0;
	public static final int DssXmlFilterNormal = 1;
	public static final int DssXmlCustomGroup = 2;
	public static final int DssXmlFilterPartition = 3;
}
