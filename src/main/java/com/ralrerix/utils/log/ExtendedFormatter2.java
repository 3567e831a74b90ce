/*
 * Formats one record as a single line. The line starts with "[ShortClass.method] " and the message
 * plus a space. A thrown exception adds an optional hex error code, ": ", its message and the
 * bracketed stack trace. Parameters follow in brackets, and the line ends with the platform line
 * separator. For example, class com.a.Foo, method run, message hi and params {"x", 5} give
 * "[Foo.run] hi [param0=x,param1=5]".
 */
package com.ralrerix.utils.log;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class ExtendedFormatter2 extends Formatter
{
    private static final String lineSeparator = 
            System.getProperty("line.separator", "\n");

    public ExtendedFormatter2 () {
    }
    
    public String format(LogRecord record)
    {
        StringBuffer buff = new StringBuffer();
        String className = record.getSourceClassName();
        String shortClassName = null;
        int lastdotOffset = -1;
        if (className != null) {
            lastdotOffset = className.lastIndexOf(".");
            if (lastdotOffset != -1) {
                // Keeps only the text after the last dot, e.g. "com.a.Foo" becomes "Foo"; a name
                // without dots is used whole.
                shortClassName = className.substring(lastdotOffset + 1);
            } else {
                shortClassName = className;
            }
        }
        
        // [LoggingHTTPRequests.checkLine]
        buff.append("[");
        // With no source class, only the method name appears, e.g. "[run] ".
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
            // Error codes print in hex, e.g. 255 becomes "0xff"; other exceptions get just ": "
            // before their message.
            if (ex instanceof WebObjectsException) {
                WebObjectsException woEx = (WebObjectsException) ex;
                exBuf.append("0x").append(Integer.toHexString(woEx.getErrorCode()));
            }
            else if (ex instanceof MSTRWebAPIException) {
                MSTRWebAPIException mstrWebAPIException = (MSTRWebAPIException) ex;
                exBuf.append("0x").append(Integer.toHexString(mstrWebAPIException.getErrorCode()));
            }
            exBuf.append(": ");
            buff.append(exBuf)
                .append(ex.getMessage());
            buff.append(" [" + record.getStackTrace() +"]");
        }

        // add parameters if any "[param0=value0,param1=value1,...]"
        Object[] params = record.getParameters();
        if (params != null) {
            buff.append("[");
            int i=0;
            if (params.length > 0) {
                // The first parameter is written without a leading comma, and the loop starts
                // after it; an empty array gives "[]".
                buff.append("param").append(i).append("=").append(params[i++]);
            }
            for (; i < params.length; i++) {
                // Later String parameters longer than 1,000,000 characters are replaced by a
                // placeholder instead of their text.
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
        
        buff.append(lineSeparator); // append new line
        return buff.toString();
    }
}
