/*
 * Holds the name and description of a data source. Both getters log the value at FINE level when
 * that level is enabled, and the setters are package-private, so only classes in this package can
 * change the values after construction.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebDSNImpl
  implements WebDSN
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebDSNImpl";
  private String name;
  private String description;
  
  /**
   * The no-argument form starts with empty strings, not null.
   */
  WebDSNImpl()
  {
    this("", "");
  }
  
  WebDSNImpl(String name, String desc)
  {
    this.name = name;
    description = desc;
  }
  
  public String getDescription()
  {
    // The level check avoids the logging call when FINE output is off.
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDescription", "Property value", description);
    }
    return description;
  }
  
  public String getName()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
    }
    return name;
  }
  
  void setDescription(String description)
  {
    this.description = description;
  }
  
  void setName(String name)
  {
    this.name = name;
  }
}
