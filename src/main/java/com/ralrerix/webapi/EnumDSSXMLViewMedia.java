/*
 * Bit flags for the ways a view may be displayed or exported. Each constant is one bit, so a set
 * of allowed media can be stored as one int and tested with AND. The export flags run from 0x10 to
 * 0x80000.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLViewMedia {
  public static final int DssXmlViewMediaReserved = 0x00000000;
  public static final int DssXmlViewMediaViewStatic = 0x00000001;
  public static final int DssXmlViewMediaViewInteractive = 0x00000002;
  public static final int DssXmlViewMediaViewEditable = 0x00000004;
  public static final int DssXmlViewMediaViewFlash = 0x00000008;
  public static final int DssXmlViewMediaExportExcel = 0x00000010;
  public static final int DssXmlViewMediaExportPDF = 0x00000020;
  public static final int DssXmlViewMediaExportHTML = 0x00000040;
  public static final int DssXmlViewMediaExportFlash = 0x00000080;
  public static final int DssXmlViewMediaExportExcelPlainText = 0x00000100;
  public static final int DssXmlViewMediaExportCSV = 0x00000200;
  public static final int DssXmlViewMediaExportPlainText = 0x00000400;
  public static final int DssXmlViewMediaViewAnalysis = 0x00000800;
  public static final int DSSXmlViewMediaCustomSQL = 0x00001600;
  public static final int DSSXmlViewMediaHTML5Dashboard = 0x00002000;
  public static final int DSSXmlViewMediaExportMSTR = 0x00004000;
  public static final int DSSXmlViewMediaPrivate = 0x00008000;
  public static final int DssXmlViewMediaAvailableServeAsModel = 0x00010000;
  public static final int DssXmlViewMediaExportPhone = 0x00020000;
  public static final int DssXmlViewMediaExportTablet = 0x00040000;
  public static final int DssXmlViewMediaExportJSON = 0x00080000;
  /**
   * Static is bit 27 (0x08000000), just above the All mask below.
   */
  public static final int DssXmlViewMediaStatic = 0x08000000;
  /**
   * 0x07ffffff sets bits 0 to 26. That covers every flag up to ExportJSON at 0x80000 but not
   * Static, so testing a value against All ignores Static.
   */
  public static final int DssXmlViewMediaAll = 0x07ffffff;
}
