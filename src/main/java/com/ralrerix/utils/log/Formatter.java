package com.ralrerix.utils.log;

import com.ralrerix.utils.LocalizableException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Locale;

/** 
 * * Formatter is an abstract class that formats log records into strings. The
 * * formatted output might include elements such log level, log
 * * message and so forth. It also has a number of convenience methods for
 * * subclasses.
 * <p>
 */

public abstract class Formatter
{

	/** 
	 * * Form header information for the formatted log
	 * <p>
	 * 
	 * * @param handler - Handler object owning the Formatter object.
	 * 
	 * * @return java.lang.String Return a header information for a formatted
	 * * record
	 * <p>
	 */
	public String getHead(Handler handler)
	{
		// do not have to return default header, just return an empty string
		return "";
	}

	/** 
	 * * Append tail information for the formatted log
	 * <p>
	 * 
	 * * @param handler
	 * 
	 * * @return java.lang.String
	 * <p>
	 */
	public String getTail(Handler handler)
	{
		return "";
	}

    /** 
     * Format message; default implementation applies the standard convertion
     * for message parameters.
     */
    public synchronized String formatMessage(LogRecord record) 
    {
        // Parameters are substituted only if there are some and the message contains "{0": "took
        // {0} ms" with [5] gives "took 5 ms". A formatting error returns "", and a null message
        // without parameters returns null.
        String m = "";
        try {
            Object[] a = record.getParameters();
            String message = record.getMessage();
            if ( a != null && a.length > 0  &&
                message != null && message.indexOf("{0") >= 0 ) {
                m = MessageFormat.format( record.getMessage(), a );
            } else {
                m = record.getMessage();
            }
        } catch(Exception ignored) { }
        return m;
    }
    
	/** 
	 * * Creates a string representing the log using the given log
	 * * record.
	 * <p>
	 * 
	 * * @param record
	 * 
	 * * @return java.lang.String
	 * <p>
	 */
	public abstract String format(LogRecord record);

	protected String getExceptionMessage(Throwable ex)
	{
		// localizable exception
		if (ex instanceof LocalizableException)
		{
			LocalizableException le = (LocalizableException) ex;
			// Localizable exceptions are rendered in the JVM default locale.
			return le.getMessage(Locale.getDefault());
		} else
		{
			// all other excepitons
			return ex.getMessage();
		}
	}

	protected String getStackTrace(Throwable aThrowable)
	{
		String result = "";
		// Returns "" for a null throwable, otherwise the full printed stack trace.
		if (aThrowable != null)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			aThrowable.printStackTrace(pw);
			pw.close();
			result = sw.getBuffer().toString();
		}
		return result;
	}

}
