/*
 * Export format codes numbered consecutively from 0 to 15, with 0 reserved. These are plain
 * values, not bit flags, so a field holds exactly one.
 */
package com.ralrerix.webapi;

public interface EnumDSSExportFormat {
  public static final int DssExportFormatReserved = 0;
  public static final int DssExportFormatExcel = 1;
  public static final int DssExportFormatPdf = 2;
  public static final int DssExportFormatCSV = 3;
  public static final int DssExportFormatHtml = 4;
  public static final int DssExportFormatPlainText = 5;
  public static final int DssExportFormatXml = 6;
  public static final int DssExportFormatFlash = 7;
  public static final int DssExportFormatView = 8;
  public static final int DssExportFormatInteractive = 9;
  public static final int DssExportFormatEditable = 10;
  public static final int DssExportFormatExportFlash = 11;
  public static final int DssExportFormatFlashInMht = 12;
  public static final int DssExportFormatFlashInPdf = 13;
  public static final int DssExportFormatMobileSmartPhone = 14;
  public static final int DssExportFormatMobileTablet = 15;
  /**
   * This value lies far outside the 0 to 15 run, so a range check over the consecutive formats
   * does not include it.
   */
  public static final int DssExportFormatInstance = 100;
};
