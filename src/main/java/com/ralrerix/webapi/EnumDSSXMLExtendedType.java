package com.ralrerix.webapi;

/**
 * The low values (1 to 4) are source kinds. The data-import types share the 0x0100 base, with a
 * subtype in the next hex digit.
 */
public interface EnumDSSXMLExtendedType {
	  /**
	   * This constant has no public modifier, but interface fields are implicitly public static
	   * final anyway.
	   */
	  static final int DssXmlExtendedTypeReserved = 0x0000; // ReservedValue
	  public static final int DssXmlExtendedTypeRelational = 0x0001; // Regular Relational
	  public static final int DssXmlExtendedTypeMDX = 0x0002; // MDX
	  public static final int DssXmlExtendedTypeCustomSQLFreeForm = 0x0003; // CustomSQLFreeForm
	  public static final int DssXmlExtendedTypeCustomSQLWizard = 0x0004; // CustomSQLWizard
	  /**
	   * Base value for imports. Each concrete import adds 0x10 steps, for example Excel = 0x0100 +
	   * 0x10 = 0x0110.
	   */
	  public static final int DssXmlExtendedTypeDataImport = 0x0100;
	  public static final int DssXmlExtendedTypeDataImportFileExcel = 0x0110; // imported from Excel
	  public static final int DssXmlExtendedTypeDataImportFileText = 0x0120; // imported from Text
	  public static final int DssXmlExtendedTypeDataImportCustomSQL = 0x0130; // imported from SQL Query
	  public static final int DssXmlExtendedTypeDataImportTable = 0x0140; // imported from a table
	  public static final int DssXmlExtendedTypeDataImportCustomSQLWizard = 0x0160; // imported from SQL Query Wizard
	  /**
	   * OAuth imports use 0x150 as their base, with the source in the low digit: 0x151, 0x152,
	   * 0x153.
	   */
	  public static final int DssXmlExtendedTypeDataImportOAuth = 0x150;			//the super class of all OAuth imports
      public static final int DssXmlExtendedTypeDataImportOAuthSFDC = 0x151;		//imported from Salesforce
      public static final int DssXmlExtendedTypeDataImportOAuthGDrive = 0x152;	//imported from Google Drive
      public static final int DssXmlExtendedTypeDataImportOAuthDropbox = 0x153;	//imported from Dropbox
}
