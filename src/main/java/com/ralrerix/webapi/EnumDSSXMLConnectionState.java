/*
 * Two connection state codes: free is 1 and busy is 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLConnectionState
{
	public static final int DssXmlConnectionStateFree = 1;

	public static final int DssXmlConnectionStateBusy = 2;
}
