/*
 * Formats a record by joining the output of several formatters, in the order their class names
 * appear in the semicolon-separated "formatters" property read by configure. Until configure finds
 * a non-empty value, format returns an empty string.
 */
package com.ralrerix.utils.log;

import java.util.StringTokenizer;

public class CompoundFormatter
extends Formatter
implements Configurable
{
  // a list of classes to load
  private Formatter[] classes;
  
  public CompoundFormatter()
  {
    this.classes = null;
  }
  
  /* 
   * format the message
   */
  public String format(LogRecord r)
  {
    StringBuffer bufBig = new StringBuffer();
    
    if (this.classes != null)
    {
      for (int i = 0; i < this.classes.length; i++)
      {
        try
        {
          // A formatter that throws a RuntimeException adds nothing here; the remaining formatters
          // still run.
          bufBig.append(this.classes[i].format(r));
        }
        catch (RuntimeException e)
        {
        }
      }
    }
    
    return bufBig.toString();
  }

  /* (non-Javadoc)
   * @see com.ralrerix.utils.log.Configurable#configure(java.lang.String)
   */
  public void configure(String prefix)
  {
    String cn = LogManager.getLogManager().getProperty(prefix, "formatters");
    if (cn == null || cn.length() == 0)
    {
      return;
    }
    
    // init for a new set
    StringTokenizer st = new StringTokenizer(cn, ";");
    
    // The array is sized by token count, but i only advances for a class that loads, instantiates
    // and casts, so filled slots sit at the front and the rest stay empty; for example "A;B" where
    // B fails fills only slot 0.
    this.classes = new Formatter[st.countTokens()];
    
    int i = 0;
    while (st.hasMoreTokens())
    {
      String clazz = st.nextToken();
      if (clazz != null)
      {
        try
        {
          Formatter f = (Formatter)LoggerHelper
          .class.getClassLoader().loadClass(clazz).newInstance();
          // store off formatters fit
          if (f != null)
          {
            this.classes[i++] = f;
          }
        }
        catch (InstantiationException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (ClassCastException e)
        {
        }
        catch (ClassNotFoundException e)
        {
        }
      }
    }
  }
}
