/*
 * Database connection cache options, with 0 reserved and options 1 to 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDBConnectionCacheOption
{
	public static final int DssDBConnectionCacheReserved = 0;

	public static final int DssDBConnectionCacheNone = 1;

	public static final int DssDBConnectionCacheReuse = 2;

	public static final int DssDBConnectionCacheSerialReuse = 3;
}
