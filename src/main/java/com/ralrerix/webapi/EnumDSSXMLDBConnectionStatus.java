/*
 * Database connection status: busy is 0 and cached is 1.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDBConnectionStatus
{
	public static final int DssXmlDBConnectionBusy = 0x00000000;

	public static final int DssXmlDBConnectionCached = 0x00000001;
}
