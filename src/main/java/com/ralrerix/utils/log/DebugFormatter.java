/*
 * Renders a log record as one line: the short source class and method in brackets, the message, a
 * bracketed stack trace when something was thrown, then the parameters as numbered name=value
 * pairs, ending with the platform line separator.
 */
package com.ralrerix.utils.log;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class DebugFormatter
extends Formatter
{
  // line.separator
  private static final String lineSeparator = System
  .getProperty("line.separator", "\n");
  
  /* 
   * format the message
   */
  public String format(LogRecord r)
  {
    StringBuffer buffer = new StringBuffer();

    String source = r.getSourceClassName();
    String className = null;
    // strip the package header of the message
    int lastIndex = -1;
    // Only the part after the last dot is kept, so "a.b.Foo" becomes "Foo"; a source with no dot
    // is used whole, and a null source leaves just the method name in the brackets.
    if (source != null)
    {
      lastIndex = source.lastIndexOf(".");
      if (lastIndex != -1)
      {
        className = source.substring(lastIndex + 1);
      }
      else
      {
        className = source;
      }
    }

    buffer.append("[");

    if (className != null)
    {
      buffer.append(className).append(".");
    }

    buffer.append(r.getSourceMethodName());
    buffer.append("] ");
    // String concatenation turns a null message into "null ".
    buffer.append(r.getMessage() + " ");
    
    // exceptions
    Throwable thrown = r.getThrown();
    if (thrown != null)
    {             
      StringBuffer sb = new StringBuffer();
      
      // If this is a WebObjectsException, then I want the
      // error hex code as well
      if (thrown instanceof WebObjectsException)
      {
          WebObjectsException woex =
              (WebObjectsException) thrown;
          sb.append("0x").append(
              Integer.toHexString(woex.getErrorCode()));
      }
      else if (thrown instanceof MSTRWebAPIException)
      {
        MSTRWebAPIException mwex = (MSTRWebAPIException)thrown;
        sb.append("0x").append(Integer.toHexString(mwex.getErrorCode()));
      }    
      
      sb.append(": ");
      buffer.append(" [" + r.getStackTrace() + "]");
    }
    
    // arguments
    Object[] args = r.getParameters();
    if (args != null)
    {
      // args arranged in brackets
      buffer.append("[");
      int argCount = 0;

      // The first pair has no leading comma, so parameters {"x", 5} give "[param0=x,param1=5]" and
      // an empty array gives "[]".
      if (args.length > 0)
      {
        buffer.append("param").append(argCount).append("=").append(args[argCount++]);
      }

      while (argCount < args.length)
      {
        buffer.append(",").append("param").append(argCount).append("=").append(args[argCount++]);
      }

      buffer.append("]");
    }

    // append the line separator for usability
    buffer.append(lineSeparator);

    return buffer.toString();
  }
}
