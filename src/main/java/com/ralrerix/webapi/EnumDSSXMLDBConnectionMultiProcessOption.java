/*
 * Database connection process options: 0 is reserved, multi-thread mode is 1 and multi-process
 * mode is 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDBConnectionMultiProcessOption
{
	public static final int DssDBConnectionMultiProcessReserved = 0;

	public static final int DssDBConnectionMultiProcessMultiThreadMode = 1;

	public static final int DssDBConnectionMultiProcessMultiProcessMode = 2;

}
