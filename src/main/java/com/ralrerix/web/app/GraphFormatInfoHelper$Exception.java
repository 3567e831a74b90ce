package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "expt" entry keyed by its "goid" attribute.
 */
class Exception
  extends AbstractConfigurationElement
{
  public static final String NODE_EXCEPTION = "expt";
  public static final String ATT_GRAPH_OBJECT_ID = "goid";
  
  public Exception()
  {
    setNodeName("expt");
  }
  
  protected String getKeyAttribute()
  {
    return "goid";
  }
}
