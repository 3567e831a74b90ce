/*
 * Builds one line per authentication log record out of bracketed fields: the timestamp, the source
 * package, class and method, the error code, the exception message, the record message, and then
 * the connection details taken from the record parameters. In every branch exactly three groups
 * follow the source group, code, exception message and record message, with "[]" placeholders
 * where a value doesn't apply. This keeps the column positions the same from line to line. The
 * parameters are read by position.
 */
package com.ralrerix.web.app.utils.log;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Formatter;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.LoggerHelper;

/**
 * Formatter for authentication log entries.
 */
public class AuthFormatter extends Formatter {
    private static final String lineSeparator =
            System.getProperty("line.separator", "\n");

    
    /**
     * Generates the formatted text.
     */
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        
        String source = record.getSourceClassName();
        String sourcePackage = null;
        String className = null;
        
        int lastIndex = -1;
        
        if (source != null) {
            // Splits at the last dot, so "a.b.Login" gives package "a.b" and class "Login". A name
            // with no dot is used whole as the class and leaves the package null.
            lastIndex = source.lastIndexOf(".");
            if (lastIndex != -1) {
                sourcePackage = source.substring(0, lastIndex);
                className = source.substring(lastIndex + 1);
            }
            else {
                className = source;
            }
        }
        
        sb.append("[").append(LoggerHelper.getDateTime(record.getMillis())).append("] ");
        
        sb.append("[");
        if (sourcePackage != null) sb.append(sourcePackage);
        // Renders "a.b.Login#run". With no package, the dot still comes first and gives ".Login".
        if (className != null)
            sb.append('.').
                append(className);
                
        if (record.getSourceMethodName() != null)
            sb.append('#').append(record.getSourceMethodName());
        
        sb.append("] ");
        
        Throwable e = record.getThrown();
        if (e != null) {
            if (e instanceof MSTRCheckedException) {
                MSTRCheckedException me = (MSTRCheckedException) e;
                // The code is printed as unsigned hex, so 255 becomes "0xff" and -1 becomes
                // "0xffffffff".
                sb.append("[").append("0x").append(Integer.toHexString(me.getErrorCode())).append("] ");
                sb.append("[").append(me.getMessage()).append("] ");
                // The record message is printed only when it differs from the exception message,
                // so the same text doesn't appear twice. Otherwise the empty brackets keep the
                // group count.
                if (StringUtils.isNotEqual(me.getMessage(), record.getMessage()))
                    sb.append("[").append (record.getMessage()).append("] ");
                else
                    sb.append("[] ");
            }
            else if (e instanceof MSTRUncheckedException) {
                MSTRUncheckedException me = (MSTRUncheckedException) e;
                sb.append("[").append("0x").append(Integer.toHexString(me.getErrorCode())).append("] ");
                sb.append("[").append(me.getMessage()).append("] ");
                if (StringUtils.isNotEqual(me.getMessage(), record.getMessage()))
                    sb.append("[").append (record.getMessage()).append("] ");
                else
                    sb.append("[] ");
            }
            else {
                // Any other throwable gives no code or exception message, so both slots are left
                // blank.
                sb.append("[] [] ");
                sb.append("[").append(record.getMessage()).append("] ");
            }
        }
        else {
            sb.append("[] [] ");
            sb.append("[").append(record.getMessage()).append("] ");
        }
        
        // Connection and login details passed as record parameters
        if (record.getParameters() != null) {
            // The positions are fixed: 0 server, 1 port, 2 or else 3 project, 4 authMode, 5 login.
            // An array shorter than six elements throws ArrayIndexOutOfBoundsException.
            Object[] args = record.getParameters();
            sb.append("[server=").append (args[0]).append ("] ");
            sb.append ("[port=").append (args[1]).append ("] ");
            if (args[2] != null) {
                sb.append ("[project=").append (args[2]).append ("] ");
            }
            else {
                sb.append ("[project=").append (args[3]).append ("] ");
            }
            sb.append("[authMode=").append(args[4]).append("] ");
            // The login is the last group, so it has no trailing space before the separator.
            sb.append("[login=").append(args[5]).append("]");
        }
        
        sb.append (lineSeparator);

        return sb.toString();
    }
}
