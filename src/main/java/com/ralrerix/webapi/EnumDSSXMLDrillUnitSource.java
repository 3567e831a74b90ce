/*
 * Numbers where a drill unit comes from, 0 to 6 without gaps, with 0 reserved; Row, Column and
 * PageBy take 4 to 6, after the Instance, Local and None codes.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDrillUnitSource {
	public static final int DssXmlDrillUnitReserved = 0x0000; /*@enum*/
	public static final int DssXmlDrillUnitInstance = 0x0001; /*@enum<File drill>*/
	public static final int DssXmlDrillUnitLocal = 0x0002; /*@enum<File report>*/
	public static final int DssXmlDrillUnitNone= 0x0003; /*@enum<File>*/
	public static final int DssXmlDrillUnitRow = 0x0004; /*@enum*/
	public static final int DssXmlDrillUnitColumn = 0x0005; /*@enum*/
	public static final int DssXmlDrillUnitPageBy = 0x0006; /*@enum*/
}
