/*
 * Data import connector codes. Apart from Reserved, each value splits into an upper 16-bit part
 * shared by a run of connectors and a lower 16-bit index within that run. For example, 0x00020003
 * >> 16 = 2 and 0x00020003 & 0xFFFF = 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDataImportConnectorTypes
{
	public static final int DssDataImportConnectorReserved = 0;

	/**
	 * Each trailing decimal comment equals 65536 times the upper part plus the index, e.g. 1 *
	 * 65536 + 1 = 65537.
	 */
	public static final int DssDataImportConnectorFileFromDisk = 0x00010001; //65537 

	public static final int DssDataImportConnectorAddCustomData = 0x00010002; //65538 

	public static final int DssDataImportConnectorFileFromURL = 0x00010003; //65539 

	public static final int DssDataImportConnectorSampleFiles = 0x00010004; //65540 

	public static final int DssDataImportConnectorHadoopFileBrowser = 0x00010005; //65541

	public static final int DssDataImportConnectorCustomSQL = 0x00020001; //131073 

	public static final int DssDataImportConnectorCustomSQLWizard = 0x00020002; //131074 

	public static final int DssDataImportConnectorSingleTable = 0x00020003; //131075 

	public static final int DssDataImportConnectorBISources = 0x00020004; //131076 

	/**
	 * Index 5 in the 0x0002 run is skipped, and this connector uses 6.
	 */
	public static final int DssDataImportConnectorSearchAsASource = 0x00020006; //131078

	public static final int DssDataImportConnectorSalesforce = 0x00030001; //196609 

	public static final int DssDataImportConnectorDropbox = 0x00030002; //196610 

	public static final int DssDataImportConnectorFacebook = 0x00030003; //196611

	public static final int DssDataImportConnectorTwitter = 0x00030004; //196612

	public static final int DssDataImportConnectorGoogleDrive = 0x00030005; //196613

	public static final int DssDataImportConnectorGoogleAnalytics = 0x00030006; //196614

	public static final int DssDataImportConnectorGoogleBigQuery = 0x00030007; //196615

	public static final int DssDataImportConnectorGoogleBigQueryFFSQLModel = 0x00030008; //196616

	public static final int DssDataImportConnectorGoogleBigQuerySingleTable = 	0x00030009; 	//196617
	/**
	 * This starts a new run with upper part 4 at index 1 (262145), and the 0x0005 run below holds
	 * one connector.
	 */
	public static final int DssDataImportConnectorRalrerixProject = 0x00040001; //262145

	public static final int DssDataImportConnectorOLAPSources = 0x00050001; // 327681
}
