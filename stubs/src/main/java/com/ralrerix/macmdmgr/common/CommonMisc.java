/*
 * Stand-in for the option table and parser of the command-line script engine (another program of
 * the maker, not available here); BaseCommandLine refuses them.
 */
package com.ralrerix.macmdmgr.common;

public class CommonMisc
{
	public static Object getStaticCmdLineOptions()
	{
		return null;
	}

	public static Object getStaticCmdLineParser()
	{
		return null;
	}
}
