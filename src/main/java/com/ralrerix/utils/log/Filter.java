package com.ralrerix.utils.log;

// This is a simple interface used by the logging package
// to determine whether the source method or class is
// loggable.  This is consulted both at Logger.isLoggable
// and Handler.publish times.

public interface Filter {
	/**
	 * True lets the record through; false drops it.
	 */
	boolean isLoggable(LogRecord record);
}
