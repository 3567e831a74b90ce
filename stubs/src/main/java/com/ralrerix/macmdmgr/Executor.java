/*
 * Stand-in for the script executor of the command-line script engine (another program of the
 * maker, not available here). It runs nothing: see BaseCommandLine.
 */
package com.ralrerix.macmdmgr;

import com.ralrerix.macmdmgr.common.execution.results.ExecutionStatistics;

import java.util.ArrayList;
import java.util.List;

public class Executor
{
	private final List<ExecutionListener> listeners = new ArrayList<ExecutionListener>();

	public void addExecutionListener(ExecutionListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Told when an execution ends.
	 */
	public interface ExecutionListener
	{
		void endOfExecutionEvent(ExecutionStatistics executionStatistics, int executionType, String executionTitle);
	}

	/**
	 * Why an execution failed: the exit code and the message.
	 */
	public static class ErrorHandler
	{
		private final int exitCode;
		private final String message;

		public ErrorHandler(int exitCode, String message)
		{
			this.exitCode = exitCode;
			this.message = message;
		}

		public int getExitCode()
		{
			return exitCode;
		}

		public String getLocalizedMessage()
		{
			return message;
		}
	}
}
