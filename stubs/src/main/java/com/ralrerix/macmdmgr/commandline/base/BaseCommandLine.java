/*
 * Stand-in for the base of the command-line script engine (another program of the maker, not
 * available here). The engine is absent: setting its options or running a script fails with a
 * CommandLineException that says so, and no script is run.
 */
package com.ralrerix.macmdmgr.commandline.base;

import com.ralrerix.macmdmgr.Executor;
import com.ralrerix.macmdmgr.Executor.ErrorHandler;

import java.util.List;

public class BaseCommandLine
{
	private static final int ENGINE_NOT_AVAILABLE = 1;

	protected List<Object> m_oResultSets;

	protected Executor m_oExecProcessor = new Executor();

	protected void refreshOptions(String[] args, Object options, Object parser) throws CommandLineException
	{
		throw notAvailable();
	}

	protected void initFileLogging()
	{
	}

	protected void refreshConnection() throws CommandLineException
	{
		throw notAvailable();
	}

	protected void executeScript(String script) throws CommandLineException
	{
		throw notAvailable();
	}

	protected void closeConnection()
	{
	}

	private static CommandLineException notAvailable()
	{
		return new CommandLineException(new ErrorHandler(ENGINE_NOT_AVAILABLE,
			"The command-line script engine is not part of this build"));
	}
}
