/*
 * Codes filtering modes 0 to 4, with 0 reserved; Ignore (3) and None (4) are distinct values.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLFiltering {
	public static final int DssXmlFilteringReserved = 0x0000; 
	public static final int DssXmlFilteringApply = 0x0001;
	public static final int DssXmlFilteringAbsolute = 0x0002;
	public static final int DssXmlFilteringIgnore = 0x0003;
	public static final int DssXmlFilteringNone = 0x0004;

}
