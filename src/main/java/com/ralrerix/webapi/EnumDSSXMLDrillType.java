/*
 * Numbers the kinds of drill from 1 to 11, with 0 reserved; the values run without gaps and are
 * single codes rather than bits, so a range test from 1 to 11 covers every named kind.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDrillType {
	public static final int DssXmlDrillReserved = 0;
	public static final int DssXmlDrillToParent = 1;
	public static final int DssXmlDrillToChild = 2;
	public static final int DssXmlDrillToUnit = 3;
	public static final int DssXmlDrillToTemplate = 4;
	public static final int DssXmlDrillToForm = 5;
	public static final int DssXmlDrillToDetails = 6;
	public static final int DssXmlDrillToMetric = 7;
	public static final int DssXmlDrillFixTemplate = 8;
	public static final int DssXmlDrillRemoveMetric = 9;
	public static final int DssXmlDrillRemoveUnit = 10;
	public static final int DssXmlDrillToGraphCoordinates = 11;
}
