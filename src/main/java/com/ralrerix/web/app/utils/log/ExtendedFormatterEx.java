/*
 * Formats a general trace record as one line. It holds the package with the level, the time, the
 * thread id, the user name and client id, the class and method, the message, an optional hex error
 * code with the stack trace, and the numbered parameters. The user name and client id come from
 * the per-thread map that XMLTracingFormatter returns for the record.
 */
package com.ralrerix.web.app.utils.log;

import com.ralrerix.utils.log.Formatter;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.web.app.XMLTracingFormatter;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Map;

public class ExtendedFormatterEx extends Formatter {
	private static final String NL = System.getProperty("line.separator", "\n");

	public String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();

		String source = record.getSourceClassName();
		String sourcePackage = null;
		String sourceClass = null;

		int lastIndex = -1;

		if (source != null) {
			lastIndex = source.lastIndexOf(".");
			if (lastIndex != -1) {
				sourcePackage = source.substring(0, lastIndex);
				sourceClass = source.substring(lastIndex + 1);
			}
			else {
				sourceClass = source;
			}
		}

		sb.append("[");
		if (sourcePackage != null) {
			sb.append(sourcePackage).append(" ");
		}
		// The level shares the package's bracket, as in "[com.x INFO] ".
		sb.append(record.getLevel() + "] ");

		sb.append("[");
		sb.append(LoggerHelper.getDateTime(record.getMillis()));
		sb.append("] ");

		sb.append("[");
		sb.append(record.getThreadID());
		sb.append("] ");

		Map parameters = XMLTracingFormatter.getThreadLocalParameters(record);
		sb.append("[");
		// A missing user name or client id prints as empty brackets, not as "null".
		sb.append(parameters.get("userName") != null ? (String) parameters
				.get("userName") : "");
		sb.append("] ");

		sb.append("[");
		sb.append(parameters.get("clientID") != null ? (String) parameters
				.get("clientID") : "");
		sb.append("] ");

		sb.append("[");
		if (sourceClass != null) {
			sb.append(sourceClass).append(".");
		}
		// A null method name is appended as the text "null".
		sb.append(record.getSourceMethodName());
		sb.append("] ");

		sb.append(record.getMessage() + " ");

		Throwable e = record.getThrown();
		if (e != null) {
			StringBuffer errorString = new StringBuffer();
			// A throwable of any other type leaves only ": " before the stack trace.
			if (e instanceof WebObjectsException) {
				WebObjectsException ex = (WebObjectsException) e;
				errorString.append("0x").append(Integer.toHexString(ex.getErrorCode()));
			}
			else if (e instanceof MSTRWebAPIException) {
				MSTRWebAPIException ex = (MSTRWebAPIException) e;
				errorString.append("0x").append(Integer.toHexString(ex.getErrorCode()));
			}
			errorString.append(": ");
			sb.append(errorString.toString());
			sb.append(" [" + record.getStackTrace() + "]");
		}

		Object[] parameterList = record.getParameters();
		if (parameterList != null) {
			sb.append("[");
			int idx = 0;
			// The first parameter has no leading comma and no size check. For example ["a","b"]
			// gives "[param0=a,param1=b]", and an empty array gives "[]".
			if (parameterList != null && idx < parameterList.length) {
				sb.append("param").append(idx).append("=").append(parameterList[idx++]);
			}
			for (; idx < parameterList.length; idx++) {
				// A String parameter longer than 1,000,000 characters is replaced by a placeholder
				// so the line stays bounded.
				if (parameterList[idx] instanceof String
						&& ((String) parameterList[idx]).length() > 1000000) {
					sb.append(",").append("param").append(idx).append("=<too large to output>");
				}
				else {
					sb.append(",").append("param").append(idx).append("=").append(parameterList[idx]);
				}
			}
			sb.append("]");
		}

		sb.append(NL);
		return sb.toString();
	}
}
