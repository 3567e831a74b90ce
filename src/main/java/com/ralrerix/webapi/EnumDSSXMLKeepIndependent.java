package com.ralrerix.webapi;

/**
 * 0 is reserved, and the real choices are default, set or clear.
 */
public interface EnumDSSXMLKeepIndependent {
	public static final int DssXmlKeepIndependentReserved = 0;
	public static final int DssXmlKeepIndependentDefault = 1;
	public static final int DssXmlKeepIndependentSet = 2;
	public static final int DssXmlKeepIndependentClear = 3;
}
