package com.ralrerix.webapi;

/**
 * Each minor type is its own bit, from 1 up to 64.
 */
public interface EnumDSSXMLHLineMinorTypes {
	public static final int DssXmlHLineMinorTypeAbsolute = 1;
	public static final int DssXmlHLineMinorTypeStacked = 2;
	public static final int DssXmlHLineMinorTypeBiPolarAbsolute = 4;
	public static final int DssXmlHLineMinorTypeBiPolarStacked = 8;
	public static final int DssXmlHLineMinorTypeDualAxisAbsolute = 16;
	public static final int DssXmlHLineMinorTypeDualAxisStacked = 32;
	public static final int DssXmlHLineMinorTypePercent = 64;
}
