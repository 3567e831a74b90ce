/*
 * Defines a second word of result option flags; most names are a single power of two from 1 to 1
 * << 31, so several can be ORed into one int and tested with &. The constants are not in numeric
 * order, and no name here holds 65536.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLResult2Flags.java

public interface EnumDSSXMLResult2Flags{
  final static public int DssXmlResult2Widths = 1;
	
	final static public int DssXmlResult2ShortCSSNames = 2;
	
	final static public int DssXmlResult2Widths2 = 4;
	
	final static public int DssXmlResult2RawDates = 8;
	
	final static public int DssXmlResult2FormDetails = 16;
	
	final static public int DssXmlResult2NoElementIDs = 32;
	
	final static public int DssXmlResult2NoFormatXML = 64;
	
	final static public int DssXmlResult2Personalize = 128;
	
	final static public int DssXmlResult2NoGridNode = 256;
	
	final static public int DssXmlResult2MinimalPropertiesXML = 512;
	
	final static public int DssXmlResult2ReportSourceXML = 1024;
	
	final static public int DssXmlResult2LimitsXML = 2048;
	
	final static public int DssXmlResult2PageCurrentElementsOnly = 4096;
	
	final static public int DssXmlResult2DrillPathsHighImportance = 8192;
	
	final static public int DssXmlResult2DrillPathsMediumImportance = 16384;
	
	/**
	 * 24576 is 8192 | 16384, the High and Medium bits together, so (flags &
	 * DssXmlResult2DrillPathsLowImportance) != 0 is already true when only the High bit is set;
	 * compare the masked value for equality with 24576 to detect this setting.
	 */
	final static public int DssXmlResult2DrillPathsLowImportance = 24576;
	
	final static public int DssXmlResult2DrillPathsTemplate = 32768;
	
	final static public int DssXmlResult2EnhancedTimeXML = 131072;
	
	final static public int DssXmlResult2XDAHierarchies = 1048576;
	
	final static public int DssXmlResult2EnhancedGraphXML = 524288;
	
	final static public int DssXmlResult2NewSubtotalsXML = 262144;
	
	final static public int DssXmlResult2ImageMap = 4194304;
	
	final static public int DssXmlResult2PageTreeStyle2 = 2097152;
	
	final static public int DssXmlResult2DrillPathsWithin = 8388608;
	
	final static public int DssXmlResult2DrillPathsDesired = 16777216;
	
	final static public int DssXmlResult2RWDGraphsSpecial = 33554432;
	
	final static public int DssXmlResult2RowColumnLabels = 67108864;
	
	final static public int DssXmlResult2InstanceProperties = 134217728;
	
	final static public int DssXmlResult2WidgetStrings = 268435456;
	
	final static public int DssXmlResult2DtlsReportDetails = 536870912;
	
	/**
	 * 1073741824 is 1 << 30, the highest positive bit; the flag after it uses bit 31, which equals
	 * Integer.MIN_VALUE and makes any int containing it negative, so test these flags with & and
	 * not with < or >.
	 */
	final static public int DssXmlResult2AllPrompts = 1073741824;
	
	//Indicates to return style only + ColumnHeaderNodes
	final static public int DssXmlResult2NewCssAndColumnHeader = (1 << 31);
};
