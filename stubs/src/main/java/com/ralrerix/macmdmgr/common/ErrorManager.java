/*
 * Stand-in for the error set-up of the command-line script engine (another program of the maker,
 * not available here). There is nothing to set up.
 */
package com.ralrerix.macmdmgr.common;

public class ErrorManager
{
	public static void init(boolean flag)
	{
	}
}
