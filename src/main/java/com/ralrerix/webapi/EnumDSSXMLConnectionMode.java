/*
 * Connection mode codes numbered 2 to 5; no constant here uses 0 or 1.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLConnectionMode
{
	public static final int DssXmlConnectionModeDirectAccess = 2;

	public static final int DssXmlConnectionModeServerAccess = 3;

	public static final int DssXmlConnectionModeWebAccess = 4;

	public static final int DssXmlConnectionModeCastorServer = 5;
}
