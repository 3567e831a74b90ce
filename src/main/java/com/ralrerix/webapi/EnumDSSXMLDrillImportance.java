/*
 * Ranks drill importance with codes from 1 (High) to 3 (Low), with 0 reserved, so a smaller
 * nonzero code names a higher importance.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDrillImportance {
	public static final int DssXmlDrillImportanceReserved = 0x0000; 
	public static final int DssXmlDrillImportanceHigh = 0x0001; 
	public static final int DssXmlDrillImportanceMedium = 0x0002; 
	public static final int DssXmlDrillImportanceLow = 0x0003;
}
