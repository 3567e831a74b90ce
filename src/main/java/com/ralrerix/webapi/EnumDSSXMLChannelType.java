/*
 * Channel type codes, with 0 reserved and the channels at 1 and 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLChannelType
{
	public static final int DssXmlChannelReserved = 0;

	public static final int DssXmlChannelTCPIP = 1;

	public static final int DssXmlChannelConsole = 2;
}
