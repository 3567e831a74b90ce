/*
 * Extended type codes: the first four are small plain values, and each data import variant is 256
 * plus a multiple of 16.
 */
package com.ralrerix.webapi;

public interface EnumDSSExtendedType {
  public static final int DssExtendedTypeRelational = 1;
  public static final int DssExtendedTypeMDX = 2;
  public static final int DssExtendedTypeCustomSQLFreeForm = 3;
  public static final int DssExtendedTypeCustomSQLWizard = 4;
  /**
   * Data import base: its variants add 16, 32, 48, 64 or 96, e.g. the custom SQL wizard variant is
   * 256 + 96 = 352.
   */
  public static final int DssExtendedTypeDataImport = 256;
  public static final int DssExtendedTypeDataImportFileExcel = 256 + 16;
  public static final int DssExtendedTypeDataImportFileText = 256 + 32;
  public static final int DssExtendedTypeDataImportCustomSQL = 256 + 48;
  public static final int DssExtendedTypeDataImportTable = 256 + 64;
  public static final int DssExtendedTypeDataImportCustomSQLWizard = 256 + 96;
};
