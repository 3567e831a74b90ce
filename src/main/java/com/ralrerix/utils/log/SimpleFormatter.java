package com.ralrerix.utils.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a record as one line, "date level [class.method] message", followed by the stack trace
 * of a thrown exception.
 */
public class SimpleFormatter extends Formatter
{
	private static final String lineSeparator = System.getProperty("line.separator", "\n");

	public String format(LogRecord record)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS").format(new Date(record.getMillis())));
		buffer.append(' ').append(record.getLevel()).append(" [");
		if (record.getSourceClassName() != null)
			buffer.append(record.getSourceClassName()).append('.');
		buffer.append(record.getSourceMethodName()).append("] ");
		buffer.append(formatMessage(record));
		buffer.append(lineSeparator);
		if (record.getThrown() != null)
			buffer.append(getStackTrace(record.getThrown()));
		return buffer.toString();
	}
}
