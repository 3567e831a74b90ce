package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Name and value pair shared by graph attributes, minor types and graph objects; keyed by "name".
 */
class Attribute
  extends AbstractConfigurationElement
{
  public static final String NODE_ATTRIBUTE = "attribute";
  public static final String ATT_NAME = "name";
  public static final String ATT_VALUE = "value";
  
  public Attribute()
  {
    setNodeName("attribute");
  }
  
  protected String getKeyAttribute()
  {
    return "name";
  }
  
  protected String getName()
  {
    return getStrAttribute("name");
  }
  
  protected String getValue()
  {
    return getStrAttribute("value");
  }
}
