/*
 * Keeps every published record in a list without calling isLoggable. getRecords returns an array
 * copy of the list, and flush or close discards the records.
 */
package com.ralrerix.utils.log;

import java.util.ArrayList;

public class InMemoryHandler extends Handler
{
	ArrayList _records = new ArrayList();

	public void close()
	{
		flush();

	}

	public void flush()
	{
		_records.clear();
	}

	public void publish(LogRecord record)
	{
		this._records.add(record);
	}

	public LogRecord[] getRecords()
	{
		LogRecord[] result = new LogRecord[this._records.size()];
		result = (LogRecord[])this._records.toArray(result); 
		return result;
	}

}
