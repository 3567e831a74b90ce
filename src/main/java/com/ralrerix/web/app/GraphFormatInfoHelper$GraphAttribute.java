package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "graph_attribute" node holding attribute children and an optional "expts" exceptions
 * element, keyed by "n".
 */
class GraphAttribute
  extends AbstractConfigurationElement
{
  public static final String NODE_GRPAH_ATTRIBUTE = "graph_attribute";
  public static final String ATT_NAME = "n";
  
  public GraphAttribute()
  {
    setNodeName("graph_attribute");
    registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
    registerElement("expts", GraphFormatInfoHelper.Exceptions.class);
  }
  
  /**
   * Overridden to return the fixed node name no matter what setNodeName stored.
   */
  public String getNodeName()
  {
    return "graph_attribute";
  }
  
  protected String getKeyAttribute()
  {
    return "n";
  }
  
  public AbstractConfigurationElement.FilteredList getAttributeList()
  {
    return getList("attribute");
  }
  
  public GraphFormatInfoHelper.Exceptions getExceptions()
  {
    return (GraphFormatInfoHelper.Exceptions)getElement("expts");
  }
}
