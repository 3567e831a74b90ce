/*
 * Gives three drill option codes: 0 reserved, 1 Within and 2 Out.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDrillOption {
	public static final int DssXmlDrillOptionReserved = 0x0000; 
	public static final int DssXmlDrillOptionWithin = 0x0001; 
	public static final int DssXmlDrillOptionOut = 0x0002; 
}
