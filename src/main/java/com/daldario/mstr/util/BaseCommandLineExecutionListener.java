package com.daldario.mstr.util;

import com.ralrerix.macmdmgr.Executor;
import com.ralrerix.macmdmgr.common.execution.results.ExecutionStatistics;

/**
 * An execution listener of the script engine that ignores the events; subclasses override the
 * ones they need.
 */
public abstract class BaseCommandLineExecutionListener implements Executor.ExecutionListener {

	public void endOfExecutionEvent(ExecutionStatistics executionStatistics, int executionType, String executionTitle) {
	}
}
