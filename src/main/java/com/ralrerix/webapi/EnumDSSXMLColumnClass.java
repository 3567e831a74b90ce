/*
 * Column class codes 1 to 3; no constant uses 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLColumnClass
{
	public static final int DssXmlColumnClassHeader = 1;

	public static final int DssXmlColumnClassExtra = 2;

	public static final int DssXmlColumnClassGrid = 3;
}
