package com.ralrerix.webapi;

/**
 * Two orientation values, 1 and 2.
 */
public interface EnumDSSXMLHistogramMinorTypes {
	public static final int DssXmlHistogramMinorTypeVertical = 1;
	public static final int DssXmlHistogramMinorTypeHorizontal = 2;
}
