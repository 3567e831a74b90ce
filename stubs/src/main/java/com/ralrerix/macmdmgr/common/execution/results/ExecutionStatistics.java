/*
 * Stand-in for the statistics of a script execution of the command-line script engine (another
 * program of the maker, not available here): values by name, such as "exitcode".
 */
package com.ralrerix.macmdmgr.common.execution.results;

import java.util.HashMap;
import java.util.Map;

public class ExecutionStatistics
{
	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object get(String name)
	{
		return values.get(name);
	}
}
