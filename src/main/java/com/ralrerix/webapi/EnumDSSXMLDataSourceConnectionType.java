/*
 * Data source connection type codes 1 to 3, with no zero value.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDataSourceConnectionType
{
	public static final int DssXmlDataSourceConnection2Tier = 1;

	public static final int DssXmlDataSourceConnection2TierAbell = 2;

	public static final int DssXmlDataSourceConnection3Tier = 3;
}
