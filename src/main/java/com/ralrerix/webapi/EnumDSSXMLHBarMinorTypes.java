package com.ralrerix.webapi;

/**
 * Constants named VBar share one bit scheme, and the absolute type takes the next free bit, 128.
 */
public interface EnumDSSXMLHBarMinorTypes {
	public static final int DssXmlVBarMinorTypeSideBySide = 1;
	public static final int DssXmlVBarMinorTypeStacked = 2;
	public static final int DssXmlVBarMinorTypeDualAxisSideBySide = 16;
	public static final int DssXmlVBarMinorTypeDualAxisStacked = 32;
	public static final int DssXmlVBarMinorTypeBiPolarSideBySide = 4;
	public static final int DssXmlVBarMinorTypeBiPolarStacked = 8;
	public static final int DssXmlVBarMinorTypePercent = 64;
	public static final int DssXmlHBarMinorTypeAbsolute = 128;
}
