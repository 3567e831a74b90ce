/*
 * Application type codes, one plain integer per application kind, not bit flags. Values run
 * consecutively from 1 to 32 and then jump to 34.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLApplicationType
{

	/**
	 * No code 0 is defined, so an int field left at its default of 0 matches none of these
	 * constants.
	 */
	public static final int DssXmlApplicationOffice = 1;
	public static final int DssXmlApplicationServerAdmin = 2;
	public static final int DssXmlApplicationWebAdmin = 3;
	public static final int DssXmlApplicationServer = 4;
	public static final int DssXmlApplicationProjectUpgrade = 5;
	public static final int DssXmlApplicationDSSWeb = 6;
	public static final int DssXmlApplicationDSSScheduler = 7;
	public static final int DssXmlApplicationCustomApp = 8;
	public static final int DssXmlApplicationNarrowcastServer = 9;
	public static final int DssXmlApplicationObjectManager = 10;
	public static final int DssXmlApplicationODBOProvider = 11;
	public static final int DssXmlApplicationODBOCubeDesigner = 12;
	public static final int DssXmlApplicationCommandManager = 13;
	public static final int DssXmlApplicationEnterpriseManager = 14;
	public static final int DssXmlApplicationCommandLineInterface = 15;
	public static final int DssXmlApplicationProjectBuilder = 16;
	public static final int DssXmlApplicationConfigurationWizard = 17;
	public static final int DssXmlApplicationMDScan = 18;
	public static final int DssXmlApplicationCacheUtility = 19;
	public static final int DssXmlApplicationFireEvent = 20;
	public static final int DssXmlApplicationTypeJavaDesktop = 21;
	public static final int DssXmlApplicationWebServices = 22;
	public static final int DssXmlApplicationOfficeWS = 23;
	public static final int DssXmlApplicationTools = 24;
	public static final int DssXmlApplicationPortal = 25;
	public static final int DssXmlApplicationTester = 26;
	public static final int DssXmlApplicationMDUpdate = 27;
	public static final int DssXmlApplicationCOMBrowser = 28;
	public static final int DssXmlApplicationMobile = 29;
	public static final int DssXmlApplicationBulkTranslationTool = 30;
	public static final int DssXmlApplicationHealthCenter = 31;
	public static final int DssXmlApplicationCubeAdvisor = 32;
	/**
	 * There is no code 33, so this value comes after CubeAdvisor with a gap of two.
	 */
	public static final int DssXmlApplicationOneTier = 34;
}
