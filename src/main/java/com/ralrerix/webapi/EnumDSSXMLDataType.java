/*
 * Integer codes for data types; the numbering is sparse, so code that handles them must not assume
 * a dense range.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDataType
{
	/**
	 * Unknown is -1, so it cannot serve directly as an array index; Reserved is 0.
	 */
	public static final int DssXmlDataTypeUnknown = -1;

	public static final int DssXmlDataTypeReserved = 0;

	public static final int DssXmlDataTypeInteger = 1;

	public static final int DssXmlDataTypeUnsigned = 2;

	public static final int DssXmlDataTypeNumeric = 3;

	public static final int DssXmlDataTypeDecimal = 4;

	public static final int DssXmlDataTypeReal = 5;

	public static final int DssXmlDataTypeDouble = 6;

	public static final int DssXmlDataTypeFloat = 7;

	public static final int DssXmlDataTypeChar = 8;

	public static final int DssXmlDataTypeVarChar = 9;

	public static final int DssXmlDataTypeLongVarChar = 10;

	public static final int DssXmlDataTypeBinary = 11;

	public static final int DssXmlDataTypeVarBin = 12;

	public static final int DssXmlDataTypeLongVarBin = 13;

	public static final int DssXmlDataTypeDate = 14;

	public static final int DssXmlDataTypeTime = 15;

	public static final int DssXmlDataTypeTimeStamp = 16;

	/**
	 * Values jump from TimeStamp at 16 to Short at 21, leaving 17 to 20 unused.
	 */
	public static final int DssXmlDataTypeShort = 21;

	public static final int DssXmlDataTypeLong = 22;

	public static final int DssXmlDataTypeMBChar = 23;

	public static final int DssXmlDataTypeBool = 24;

	public static final int DssXmlDataTypePattern = 25;

	/**
	 * Another gap: 26 to 29 are unused before BigDecimal at 30.
	 */
	public static final int DssXmlDataTypeBigDecimal = 30;

	public static final int DssXmlDataTypeCellFormatData = 31;

	/**
	 * Int64 is 34, skipping 32 and 33.
	 */
	public static final int DssXmlDataTypeInt64 = 34;
}
