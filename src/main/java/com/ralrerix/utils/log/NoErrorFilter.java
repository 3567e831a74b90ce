/*
 * Filter that rejects SEVERE records and lets every other level through.
 */
package com.ralrerix.utils.log;

public class NoErrorFilter
    implements Filter
{

    public boolean isLoggable(LogRecord logRecord) {
		if (logRecord.getLevel().equals(Level.SEVERE)) {
			return false;
		}
		return true;
    }

}
