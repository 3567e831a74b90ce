/*
 * Defines the first word of result flags; most names are single bits from 4 up to 1 << 31 that
 * callers OR together, but the lowest two bits form a small field through the three DtlsExpr
 * values.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLResultFlags.java

public interface EnumDSSXMLResultFlags{
  final static public int DssXmlResultDtlsExprNothing = 1;

  final static public int DssXmlResultDtlsExprEmbedded = 2; 

  /**
   * 3 is 1 | 2, so it overlaps both values above: (flags & 3) yields 1, 2 or 3 and must be
   * compared for equality, since (flags & DssXmlResultDtlsExprNothing) != 0 is also true when the
   * field holds 3.
   */
  final static public int DssXmlResultDtlsExprAll = 3; 

  final static public int DssXmlResultXmlSQL = 4; 

  final static public int DssXmlResultDtlsTemplateLimit = 8; 

  final static public int DssXmlResultDtlsTemplateUnits = 16; 
  
  final static public int DssXmlResultWorkingSet = 128;
  
  final static public int DssXmlResultNoDerivedPromptXML = 32;
  
  final static public int DssXmlResultDtlsFilterExpr = 64;
  
  final static public int DssXmlResultXmlDisplayProperties = 256; 

  final static public int DssXmlResultNoResolution = 512; 

  final static public int DssXmlResultGraph = 1024; 

  final static public int DssXmlResultFilter = 2048; 

  final static public int DssXmlResultBandingAutoApply = 4096; 

  final static public int DssXmlResultRawData = 8192; 

  final static public int DssXmlResultDrillHigh = 16384; 

  final static public int DssXmlResultDrillMedium = 32768; 

  final static public int DssXmlResultDrillLow = 65536; 

  final static public int DssXmlResultGrid = 131072; 

  final static public int DssXmlResultBandingStyle = 262144; 

  final static public int DssXmlResultFolderPath = 524288; 

  final static public int DssXmlResultRelatedReports = 1048576; 

  final static public int DssXmlResultNoPageHeader = 2097152; 

  final static public int DssXmlResultMinimal = 4194304; 

  final static public int DssXmlResultViewReport = 8388608; 

  final static public int DssXmlResultPutToInboxRead = 16777216;

  final static public int DssXmlResultStatusOnlyIfNotReady = 33554432; 

  final static public int DssXmlResultNoNumberFormating = 67108864; // Show data unformatted  
  
  final static public int DssXmlResultInboxMessage = 134217728;
  
  final static public int DssXmlResultDefaultFormatProperties = 268435456; 

  final static public int DssXmlResultDatamartTableName = 536870912; 
  
  final static public int DssXmlResultPageTreeStyle = 1073741824;

  /**
   * -2147483648 is 1 << 31 stored in a signed int, so setting this flag makes the whole flag word
   * negative.
   */
  final static public int DssXmlResultPreserve = -2147483648; // DssXmlResultPreserve = (unsigned)1 << 31 , preserve having and order by
  
  /**
   * This mask is positive, so its bit 31 is clear and flags & DssXmlResultPositiveFlags always
   * drops DssXmlResultPreserve; of the lower bits it keeps only those that are set in this value.
   */
  final static public int DssXmlResultPositiveFlags = 815402396;// Mask off the negative flags above.
};
