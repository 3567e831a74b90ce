/*
 * Combination chart minor types, each a distinct single bit from 0x01 to 0x20, so all six OR-ed
 * together give 0x3F (63).
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCombinationMinorTypes
{
	public static final int DssXmlBarAreaMinorType = 0x00000001;

	public static final int DssXmlBarLineMinorType = 0x00000002;

	public static final int DssXmlAreaLineMinorType = 0x00000004;

	public static final int DssXmlDualAxisBarAreaMinorType = 0x00000008;

	public static final int DssXmlDualAxisBarLineMinorType = 0x00000010;

	public static final int DssXmlDualAxisAreaLineMinorType = 0x00000020;
}
