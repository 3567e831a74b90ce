/*
 * Turns each log record into an XML record element, one child element per line. The format method
 * wraps the element, addLogInfo writes the children, and getStackTrace and getDateTime supply the
 * exception text and a readable time. The first record formatted by an instance carries
 * reset="true" and later ones do not. Only the method name, the message and the stack trace pass
 * through XMLUtils.escapeString.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.xml.XMLUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <code>XMLFormatter2</code> formats Web log records as XML
 */
public class XMLFormatter2 extends Formatter {
	/**
	 * Falls back to "\n" when the property is not set, so every element still ends on its own
	 * line.
	 */
	protected static final String lineSeparator = System.getProperty("line.separator", "\n");
	
	/**
	 * Cleared by the first format call and never set again on this instance.
	 */
	private boolean firstTime = true;
	
	/**
	 * Splits the source class name at its last dot. "a.b.Foo" gives package "a.b" and class "Foo",
	 * "Foo" gives an empty package, and null leaves both empty.
	 */
	protected void addLogInfo(LogRecord record, StringBuffer buffer) {
        	String className = record.getSourceClassName();
		String packageName = "";
		String clsName = "";
		int pos = -1;

		if (className != null) {
			if ((pos = className.lastIndexOf(".")) != -1) {
				packageName = className.substring(0, pos);
				clsName = className.substring(pos + 1);
			} else {
				clsName = className;
			}
		}

		buffer.append("  <package>");
		buffer.append(packageName);
		buffer.append("</package>");
		buffer.append(lineSeparator);
		
		buffer.append("  <level>");
		buffer.append(record.getLevel().toString());
		buffer.append("</level>");
		buffer.append(lineSeparator);
		
		buffer.append("  <miliseconds>");
		buffer.append(record.getMillis());
		buffer.append("</miliseconds>");
		buffer.append(lineSeparator);

		buffer.append("  <timestamp>");
		buffer.append(getDateTime(record.getMillis()));
		buffer.append("</timestamp>");
		buffer.append(lineSeparator);
		
		buffer.append("  <thread>");
		buffer.append(record.getThreadID());
		buffer.append("</thread>");
		buffer.append(lineSeparator);

		buffer.append("  <class>");
		buffer.append(clsName);
		buffer.append("</class>");
		buffer.append(lineSeparator);

		// The method element is left out entirely when there is no method name, while package and
		// class are always written, even when empty.
		if (record.getSourceMethodName() != null) {
			buffer.append("  <method>");
			buffer.append(XMLUtils.escapeString(record.getSourceMethodName()));
			buffer.append("</method>");
			buffer.append(lineSeparator);
		}

		buffer.append("  <message>");
		buffer.append(XMLUtils.escapeString(record.getMessage()));
		buffer.append("</message>");
		buffer.append(lineSeparator);

		if (record.getThrown() != null) {
			String tag = "exception";
			// A thrown object whose message is exactly "TRACE" is written under a trace tag
			// instead of exception, with the same stack-trace text.
			if("TRACE".equals(record.getThrown().getMessage())) {
				tag = "trace";
			}
			buffer.append("  <" + tag + ">");
			buffer.append(XMLUtils.escapeString(getStackTrace(record.getThrown())));
			buffer.append("</" + tag + ">");
			buffer.append(lineSeparator);
		}
	}

	public String format(LogRecord record) {
		StringBuffer buffer = new StringBuffer();
		if(firstTime){
			buffer.append("<record reset=\"true\">");
			firstTime = false;
		}else{
			buffer.append("<record>");
		}
		buffer.append(lineSeparator);
		addLogInfo(record, buffer);
		buffer.append("</record>");
		buffer.append(lineSeparator);
		return buffer.toString();
	}

	/**
	 * The PrintWriter is closed before the buffer is read so that all printed text has reached the
	 * StringWriter. A null throwable gives an empty string.
	 */
	protected String getStackTrace(Throwable thr) {
		if (thr != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			thr.printStackTrace(pw);
			pw.close();
			return sw.getBuffer().toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Uses the default time zone, and milliseconds follow a colon rather than a dot. For example,
	 * 0 in UTC gives "01/01/1970 00:00:00:000".
	 */
	private static String getDateTime(long millis) {
		Date date = new Date();
		date.setTime(millis);
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
		return formatter.format(date);
	}
}
