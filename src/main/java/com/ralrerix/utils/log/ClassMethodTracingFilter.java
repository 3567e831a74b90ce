package com.ralrerix.utils.log;

import com.ralrerix.utils.StringUtils;

/**
 * Filter to filter tracing on before/after method calls for all classes 
 * that match some pattern from the configuration file, keyed by "alias.pattern"
 * in the form of "package.class.method". If regex support is not available,
 * no pattern matching is performed.
 * To turn on tracing, set the .trace property associated with the ClassMethodTracing
 * logger to true.  
 * 
 * 
 */
public class ClassMethodTracingFilter implements Filter , Configurable
{
  /**
   * The log message used when before/after tracing is engaged 
   */
  public static final String MESSAGE_TRACE = "TRACE";

  /**
   * Used to match this filter's trace message for before/after method calls
   */
  private RegexPattern pattern = null;

  /**
   * Controls whether class and methods are logged
   */
  private boolean trace = false; 
  
  /*
   * configure from the given prefix
   */
  public void configure(String prefix)
  {
    String tra = LogManager.getLogManager().getProperty(
        prefix,
        "trace");
    if (StringUtils.isNotEmpty(tra))
    {
      tra = tra.trim();
      // Only "true", in any case, or "1" turn tracing on; a missing key leaves the previous value.
      trace = "true".equalsIgnoreCase(tra) || "1".equals(tra);
    }    
    
    // setPattern is called even when the key is absent, so a null regex still goes to compile.
    setPattern(LogManager.getLogManager().getProperty(prefix,
       "pattern"));
  }  
  
  /**
   * Controls whether class.methods are logged when called
   * 
   * @param trace 
   */
  public void setTracing(boolean trace)
  {
    this.trace = trace;
  }
  
  /**
   * Is tracing on?
   * 
   * @return true if turned on
   */
  public boolean isTracing()
  {
    return trace;
  }
  
  /**
   * Sets the regex pattern to search for 
   * 
   * @param regex The regular expression to look for
   */
  public void setPattern(String regex)
  {
    if (RegexPattern.isAvailable())
    {
      pattern = RegexPattern.compile(regex);
    }
    else
    {
      // Without regex support the pattern stays as it was, so records are still filtered by any
      // earlier pattern.
      System.out.println("ClassMethodTracingFilter filtering only supported with JVM 1.4 and above");
    }
  }
  
  /**
   * Gets the pattern used to log out class/method calls
   * @return the pattern, or null if none is set
   */
  public String getPattern()
  {
    return (null != pattern) ? pattern.pattern() : null;
  }
  
  public boolean isLoggable(LogRecord r)
  {
    // Class.method trace messages 
    if (StringUtils.isEmpty(getPattern()))
    {
      return true;
    }
      
    // The pattern is matched against "Class#method", for example "a.B#run", and the whole string
    // must match.
    String className = r.getSourceClassName() + "#" + r.getSourceMethodName();
    
    return pattern.matcher(className).matches(); 
  }
}
