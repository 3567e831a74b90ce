/*
 * Integer codes for client and application types, numbered consecutively from 1 to 32 and written
 * in hex. The hex notation looks like bit flags, but the values are ordinals: WebAdmin at 3 equals
 * Agent | SysAdmin (1 | 2). A code must therefore be compared with == rather than tested with a
 * bit mask.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLClientTypes
{
	public static final int DssXmlClientTypeAgent = 0x00000001;

	public static final int DssXmlClientTypeSysAdmin = 0x00000002;

	public static final int DssXmlApplicationWebAdmin = 0x00000003;

	public static final int DssXmlApplicationServer = 0x00000004;

	public static final int DssXmlApplicationProjectUpgrade = 0x00000005;

	public static final int DssXmlClientTypeWeb = 0x00000006;

	public static final int DssXmlClientTypeScheduler = 0x00000007;

	public static final int DssXmlApplicationCustomApp = 0x00000008;

	public static final int DssXmlApplicationNarrowcastServer = 0x00000009;

	/**
	 * The hex numbering continues past 9 with letters: 0x0000000A is 10, and 0x0000000F, at
	 * CommandLineInterface, is 15.
	 */
	public static final int DssXmlApplicationObjectManager = 0x0000000A;

	public static final int DssXmlApplicationODBOProvider = 0x0000000B;

	public static final int DssXmlApplicationODBOCubeDesigner = 0x0000000C;

	public static final int DssXmlApplicationCommandManager = 0x0000000D;

	public static final int DssXmlApplicationEnterpriseManager = 0x0000000E;

	public static final int DssXmlApplicationCommandLineInterface = 0x0000000F;

	/**
	 * 0x00000010 is 16, one after CommandLineInterface at 15, so the sequence has no gap.
	 */
	public static final int DssXmlApplicationProjectBuilder = 0x00000010;

	public static final int DssXmlApplicationConfigurationWizard = 0x00000011;

	public static final int DssXmlApplicationMDScan = 0x00000012;

	public static final int DssXmlApplicationCacheUtility = 0x00000013;

	public static final int DssXmlApplicationFireEvent = 0x00000014;

	public static final int DssXmlApplicationTypeJavaDesktop = 0x00000015;

	public static final int DssXmlApplicationWebServices = 0x00000016;

	/**
	 * This name starts with a capital DSS prefix, unlike its neighbours, and references must use
	 * that spelling.
	 */
	public static final int DSSXmlApplicationOfficeWS = 0x00000017;

	public static final int DssXmlApplicationTools = 0x00000018;

	public static final int DssXmlApplicationPortal = 0x00000019;

	public static final int DssXmlApplicationTester = 0x0000001A;

	public static final int DssXmlApplicationMDUpdate = 0x0000001B;

	public static final int DssXmlApplicationCOMBrowser = 0x0000001C;

	public static final int DssXmlApplicationMobile = 0x0000001D;

	public static final int DssXmlApplicationBulkTranslationTool = 0x0000001E;

	public static final int DssXmlApplicationHealthCenter = 0x0000001F;

	/**
	 * Highest code, 0x20 = 32.
	 */
	public static final int DssXmlApplicationCubeAdvisor = 0x00000020;
}
