/*
 * Stand-in for the failure of the command-line script engine (another program of the maker, not
 * available here).
 */
package com.ralrerix.macmdmgr.commandline.base;

import com.ralrerix.macmdmgr.Executor.ErrorHandler;

public class CommandLineException extends Exception
{
	private final ErrorHandler errorHandler;

	public CommandLineException(ErrorHandler errorHandler)
	{
		super(errorHandler.getLocalizedMessage());
		this.errorHandler = errorHandler;
	}

	public ErrorHandler getErrorHandler()
	{
		return errorHandler;
	}
}
