/*
 * Element source type codes for a control, with 0 reserved and sources 1 to 5.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLControlElementSourceType
{
	public static final int DssXmlControlElementSourceReserved = 0;

	public static final int DssXmlControlElementSourceDocument = 1;

	public static final int DssXmlControlElementSourceWarehouse = 2;

	public static final int DssXmlControlElementSourceList = 3;

	public static final int DssXmlControlElementSourceRWDataset = 4;

	public static final int DssXmlControlElementSourceMDReport = 5;

	/**
	 * LastOne is 99, not 6, so it cannot serve as a count of sources.
	 */
	public static final int DssXmlControlElementSourceLastOne = 99;
}
