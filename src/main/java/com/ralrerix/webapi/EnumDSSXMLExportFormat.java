/*
 * Numbers export formats 1 to 16 and then 18; these are plain codes, not bits, and no constant is
 * 0 or 17, so those values match no format.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLExportFormat {
	public static final int DssXmlExportExcel = 1; 
	public static final int DssXmlExportPdf = 2; 
	public static final int DssXmlExportCSV = 3; 
	public static final int DssXmlExportHTML = 4; 
	public static final int DssXmlExportPlainText = 5; 
	public static final int DssXmlExportXml = 6; 
	public static final int DssXmlExportFlash = 7; 
	public static final int DssXmlExportView = 8; 
	public static final int DssXmlExportInteractive = 9; 
	public static final int DssXmlExportEditable = 10; 
	public static final int DssXmlExportExportFlash = 11; 
	public static final int DssXmlExportExportFlashInMht = 12; 
	public static final int DssXmlExportExportFlashInPdf = 13; 
	public static final int DssXmlExportMobileSmartPhone = 14;
	public static final int DssXmlExportMobileTablet = 15;	
	public static final int DssXmlExportJSON = 16;	
	/**
	 * Skips 17, so a loop or range check that stops at 16 leaves this format out.
	 */
	public static final int DssXmlExportMstr = 18;
}
