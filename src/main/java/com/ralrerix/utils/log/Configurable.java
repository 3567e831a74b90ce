package com.ralrerix.utils.log;

/**
 * Configurable means an object can be configured instance of key in a 
 * properties file. The key used to configure the instance is passed in 
 * as a String.
 * 
 * 
 */
public interface Configurable 
{
  /**
   * The key is the configuration prefix that the implementer uses to read its own properties.
   */
  public void configure(String key);
}
