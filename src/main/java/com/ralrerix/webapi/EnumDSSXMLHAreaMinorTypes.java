package com.ralrerix.webapi;

/**
 * Minor types are distinct powers of two, so they can be OR-ed into one mask.
 */
public interface EnumDSSXMLHAreaMinorTypes {
	public static final int DssXmlHAreaMinorTypeAbsolute = 1;
	public static final int DssXmlHAreaMinorTypeStacked = 2;
	public static final int DssXmlHAreaMinorTypeBiPolarAbsolute = 4;
	public static final int DssXmlHAreaMinorTypeBiPolarStacked = 8;
	public static final int DssXmlHAreaMinorTypeDualAxisAbsolute = 16;
	public static final int DssXmlHAreaMinorTypeDualAxisStacked = 32;
	public static final int DssXmlHAreaMinorTypePercent = 64;
}
