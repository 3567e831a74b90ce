/*
 * Gives a third set of result flags as single-bit hex masks with their decimal value alongside;
 * bits 0x8, 0x10, 0x20 and 0x200 have no name here.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLResult3Flags.java

public interface EnumDSSXMLResult3Flags{
  final static public int DssXmlResult3TerseElementIDs 		= 0x00000001; //1; 
	final static public int DssXmlResult3ObjectComments      = 0x00000002; //2; 
	final static public int DssXmlResult3ReportHeaderFooter  = 0x00000004; //4;
	final static public int DssXmlResult3NoThresholdsXML     = 0x00000040; //64; 
	final static public int DssXmlResult3OptimizedElementTree = 0x00000080; //128; 
	final static public int DssXmlResult3PageByAxisOnly      = 0x00000100; //256; //skip other axis if PageBy exists
	/**
	 * 0x800 is listed before 0x400, which has no effect because each name is a separate bit.
	 */
	final static public int DssXmlResult3DataWithExpandedRow =  0x00000800; //2048;
	final static public int DssXmlResult3SkipRWTemplateNodeVF =  0x00000400; //1024;
};
