/*
 * Defines int bit masks, one bit each, that choose which parts of a document result are requested.
 * A caller ORs the wanted constants into one int and tests a part with (flags & mask) != 0.
 * Interface fields are implicitly public static final, so an implementing class can use the names
 * unqualified.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDocResultFlags {
	public static final int DssXmlDocResultDefinition = 0x00000001;
	public static final int DssXmlDocResultData = 0x00000002;
	public static final int DssXmlDocResultResults = 0x00000004;
	public static final int DssXmlDocResultID = 0x00000008;
	public static final int DssXmlDocResultDates = 0x00000010;
	public static final int DssXmlDocResultBrowser = 0x00000020;
	public static final int DssXmlDocResultProperties = 0x00000040;
	public static final int DssXmlDocResultErrors = 0x00000080;
	public static final int DssXmlDocResultPartialPageByTree  =  0x00000100;
	public static final int DssXmlDocResultDrill  =  0x00000200;
	public static final int DssXmlDocResultFlexDefinition                 = 0x00000400;
	public static final int DssXmlDocResultFlexXTabData                   = 0x00000800;
	public static final int DssXmlDocResultFlexResource                   = 0x00001000;
	public static final int DssXmlDocResultDocumentDetails                = 0x00002000;
	public static final int DssXmlDocResultFlexVizDefinition              = 0x00004000;
	public static final int DssXmlDocResultDefinitionCurrentPanel         = 0x00008000;
	public static final int DssXmlDocResultFullPageByTree = 0x00010000;
	public static final int DssXmlDocResultDefinitionLayout				  = 0x00080000; //Need only the layout part of the definition
	public static final int DssXmlDocResultOptimizedPageByTree = 0x00100000; //used to query the user server component. Allows downloading only the active subtree
	public static final int DssXmlDocResultPageByTreeCurrentElementOnly = 0x00200000; //used to query the user server component. Allows download only of the current element.
	public static final int DssXmlDocResultTransactionReportDefinition    = 0x00800000;
	public static final int DssXmlDocResultPutToInboxRead				  = 0x01000000;
	public static final int DssXmlDocResultStatusOnlyIfNotReady			  = 0x02000000;
	public static final int DssXmlDocResultCheckFlashBinary               = 0x04000000;
	public static final int DssXmlDocResultInboxMessage				      = 0x08000000;
	public static final int DssXmlDocResultTransactionReportData          = 0x10000000;   
	/**
	 * 0x80000000 is the sign bit of a Java int, so this constant is negative (Integer.MIN_VALUE),
	 * and any combined value that holds it compares below zero; test it with a mask, not with > 0.
	 */
	public static final int DssXmlDocResultPreserve						  = 0x80000000;
	/**
	 * Declared out of numeric order: 0x00040000 falls between FullPageByTree (0x00010000) and
	 * DefinitionLayout (0x00080000).
	 */
	public  static final int DssXmlDocResultPartialCSSRetrieval           = 0x00040000;	
	public  static final int DssXmlDocResultAllDataSets                   = 0x40000000;	
}
