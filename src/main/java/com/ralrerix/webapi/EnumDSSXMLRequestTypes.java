/*
 * Lists the request type codes as consecutive ints from 0 through 12, one name per value, so a
 * switch over them can have one case per name.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLRequestTypes.java

public interface EnumDSSXMLRequestTypes{
  /**
   * 0 is named Reserved, so an int field left at Java's default of 0 matches this name rather than
   * a real request type.
   */
  final static public int DssXmlRequestTypeReserved = 0;
	
	final static public int DssXmlRequestTypeReport = 1;
	
	final static public int DssXmlRequestTypeDynamicReport = 2;
	
	final static public int DssXmlRequestTypeDocument = 3;
	
	final static public int DssXmlRequestTypeWorkbook = 4;
	
	final static public int DssXmlRequestTypeChildReport = 5;
	
	final static public int DssXmlRequestTypeSearch = 6;
	
	final static public int DssXmlRequestTypeDatamartReport = 7;
	
	final static public int DssXmlRequestTypeReportWritingDoc = 8;
	
	final static public int DssXmlRequestTypeRWDataset = 9;

	final static public int DssXmlRequestTypeDynamicReportWritingDoc = 10;
	
	/* cube with MDX cube */
	final static public int	DssXmlRequestTypeCube = 11;
	
	/* report with incremental fetch for transaction data */
	final static public int DssXmlRequestTypeIncrementalFetchReport = 12;
};
