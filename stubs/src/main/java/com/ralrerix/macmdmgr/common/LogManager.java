/*
 * Stand-in for the log files of the command-line script engine (another program of the maker, not
 * available here). No log file is ever opened.
 */
package com.ralrerix.macmdmgr.common;

public class LogManager
{
	private static final LogManager INSTANCE = new LogManager();

	public static void initDummyLogging()
	{
	}

	public static LogManager getInstance()
	{
		return INSTANCE;
	}

	public void closeLogFiles()
	{
	}
}
