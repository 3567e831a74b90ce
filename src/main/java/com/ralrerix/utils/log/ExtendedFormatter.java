package com.ralrerix.utils.log;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * One line per record: [package LEVEL] [date] [thread] [Class.method] message, then error code and
 * stack trace, then parameters.
 */
public class ExtendedFormatter extends Formatter
{
	private static final String lineSeparator = 
			System.getProperty("line.separator", "\n");

	public ExtendedFormatter () {
	}
	// extended format does not include record sequence number and log name
	/** 
	 * * Formats one line of the log
	 * * <p>
	 * 
	 * * The line is made of the package and the level of the log record, the
	 * * <i>date</i> when the log was recorded, the thread id, the class and
	 * * method, then the message, the exception if any, and any parameters for
	 * * the message. All parameters are separated by comma
	 * * and embraced in parenthesis ('[', ']').
	 * <p>
	 */
	public String format(LogRecord record)
	{
		StringBuffer buff = new StringBuffer();
		String className = record.getSourceClassName();
		String shortClassName = null;
		String packageName = null;
		int lastdotOffset = -1;
		// A class name without a dot has no package, so the first bracket holds only the level.
		// For example, "a.b.C" gives package "a.b" and short name "C".
		if (className != null) {
			lastdotOffset = className.lastIndexOf(".");
			if (lastdotOffset != -1) {
				packageName = className.substring(0, lastdotOffset);
				shortClassName = className.substring(lastdotOffset + 1);
			} else {
				shortClassName = className;
			}
		}
		
		// [com.Servlet.auth LoggingHTTPRequests ]
		buff.append("[");
		if (packageName != null) {
			buff.append(packageName).append(" ");
		}
		buff.append(record.getLevel() + "] ");

		// [2006/06/26 11:48:52] 
		buff.append("[");
		buff.append(LoggerHelper.getDateTime(record.getMillis())).append("] ");
		
		buff.append("[");
		buff.append(record.getThreadID()).append("] ");

		
		// [LoggingHTTPRequests.checkLine]
		buff.append("[");
		if (shortClassName != null) {
			buff.append(shortClassName).append(".");
		}
		buff.append(record.getSourceMethodName()).append("] ");


		// "There was an exception during bootstrapping"
		buff.append(record.getMessage() + " ");

		// add exception if any
		Throwable ex = record.getThrown();
		if (ex != null) {
			StringBuffer exBuf = new StringBuffer();
			// Only these two exception types add a hex code, e.g. 255 prints "0xff". Others get
			// just ": ", and the exception's own message is not written here.
			if (ex instanceof WebObjectsException) {
				WebObjectsException woEx = (WebObjectsException) ex;
				exBuf.append("0x").append(Integer.toHexString(woEx.getErrorCode()));
			}
			else if (ex instanceof MSTRWebAPIException) {
				MSTRWebAPIException mstrWebAPIException = (MSTRWebAPIException) ex;
				exBuf.append("0x").append(Integer.toHexString(mstrWebAPIException.getErrorCode()));
			}
			exBuf.append(": ");
			buff.append(exBuf.toString());
			buff.append(" [" + record.getStackTrace() +"]");
		}

		// add parameters if any "[param0=value0,param1=value1,...]"
		Object[] params = record.getParameters();
		// Null parameters add nothing and an empty array adds "[]". Two give
		// "[param0=x,param1=y]". After the first, String parameters over 1,000,000 characters
		// print as a placeholder.
		if (params != null) {
			buff.append("[");
			int i=0;
			if (params.length > 0) {
				buff.append("param").append(i).append("=").append(params[i++]);
			}
			for (; i < params.length; i++) {
				if((params[i] instanceof String) && 
                    (( (String)params[i]).length() > 1000000) ) {
                    buff.append(",").append("param").append(i).append("=").append("<too large to output>");
                }
                else { 
                    buff.append(",").append("param").append(i).append("=").append(params[i]); 
                }
			}
			buff.append("]");
		}
		
		buff.append(lineSeparator);	// append new line
		return buff.toString();
	}
}
