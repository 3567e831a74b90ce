package com.ralrerix.webapi;

/**
 * Four single-bit values, two per chart style, one for each orientation.
 */
public interface EnumDSSXMLHichertMinorTypes {
	public static final int DssXmlHichertLipstickMinorTypeVertical = 1;
	public static final int DssXmlHichertLipstickMinorTypeHorizontal = 2;
	public static final int DssXmlHichertOverlappingBarsMinorTypeVertical = 4;
	public static final int DssXmlHichertOverlappingBarsMinorTypeHorizontal = 8;
}
