package com.ralrerix.web.app;

import java.util.HashMap;
import java.util.Map;

import com.ralrerix.utils.log.LogRecord;

/**
 * Holds the tracing parameters of the request a thread is serving ("userName", "clientID"...),
 * which formatters add to the records that thread logs.
 */
public class XMLTracingFormatter {

	private static final ThreadLocal<Map<String, Object>> PARAMETERS = new ThreadLocal<Map<String, Object>>() {
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	/**
	 * Returns the tracing parameters of the thread logging the given record (the current
	 * thread); never null.
	 */
	public static Map<String, Object> getThreadLocalParameters(LogRecord record) {
		return PARAMETERS.get();
	}
}
