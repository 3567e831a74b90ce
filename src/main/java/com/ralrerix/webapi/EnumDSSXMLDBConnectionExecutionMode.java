/*
 * Database connection execution modes: 0 is reserved, two asynchronous modes are 1 and 2, and
 * synchronous is 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLDBConnectionExecutionMode
{
	public static final int DssDBConnectionExecutionReserved = 0;

	public static final int DssDBConnectionExecutionAsynchConnection = 1;

	public static final int DssDBConnectionExecutionAsynchStatement = 2;

	public static final int DssDBConnectionExecutionSynchronous = 3;

}
