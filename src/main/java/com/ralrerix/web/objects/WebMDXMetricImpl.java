/*
 * Models a leaf display unit in an MDX tree that wraps one metric object and remembers the folder
 * or unit containing it. It reports a fixed unit type and its parent, and logs each read at FINE
 * level when that level is enabled.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebMDXMetricImpl extends WebMDXDisplayUnitImpl {
  private WebMDXDisplayUnit parent;
  private static final String CLASSNAME="com.ralrerix.web.objects.WebMDXMetricImpl";

  public WebMDXMetricImpl(WebObjectsFactory factory, WebObjectInfo obj, WebMDXDisplayUnit parent) {
    super(factory, obj);
    this.parent=parent;
  	// Metrics have no children and are never pruned.
  	isContainer=false;
  	isPrunable=false;
  }
  
  /** 
   * Get the type of this display unit.
   * @return The type of this display unit
   */
  public int getDisplayUnitType()
  {
    int propertyRetVal = 1048589;
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE,CLASSNAME,"getDisplayUnitType","Property value", String.valueOf(propertyRetVal));
    return propertyRetVal;
  }
  
  public WebMDXDisplayUnit getParent() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE,CLASSNAME,"getParent","Property value", parent);
    return parent;
  }
}
