package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "incTp" entry keyed by its major type "mj".
 */
class IncludeType
  extends AbstractConfigurationElement
{
  public static final String NODE_INCLUDE_TYPE = "incTp";
  public static final String ATT_MAJOR_TYPE = "mj";
  
  public IncludeType()
  {
    setNodeName("incTp");
  }
  
  protected String getKeyAttribute()
  {
    return "mj";
  }
}
