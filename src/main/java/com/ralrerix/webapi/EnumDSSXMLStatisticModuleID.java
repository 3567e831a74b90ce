/*
 * Numbers the statistic modules 1 through 10, with 0 reserved. Each number times 100 is the base
 * of a field block in EnumDSSXMLStatisticDataID, for example Cache 9 → 0x384 = 900.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLStatisticModuleID {
	public static final int DssXmlStatisticModuleIDReserved		 	= 0x0000;
	public static final int DssXmlStatisticModuleUser              	= 0x0001;
	public static final int DssXmlStatisticModuleReport            	= 0x0002;
	public static final int DssXmlStatisticModuleMetadata          	= 0x0003;
	public static final int DssXmlStatisticModuleElementReque      	= 0x0004;
	public static final int DssXmlStatisticModuleReportStepLevel   	= 0x0005;
	public static final int DssXmlStatisticModuleSession           	= 0x0006;
	public static final int DssXmlStatisticModuleReportBasic       	= 0x0007;
	public static final int DssXmlStatisticModuleReportDetail      	= 0x0008;
	public static final int DssXmlStatisticModuleCache             	= 0x0009;
	public static final int DssXmlStatisticModuleDocument          	= 0x000A;
	/**
	 * Equals DssXmlStatisticModuleDocument, the highest module number, so the valid modules are 1
	 * to 10.
	 */
	public static final int DssXmlStatisticLastModule              	= 0x000A;
}
