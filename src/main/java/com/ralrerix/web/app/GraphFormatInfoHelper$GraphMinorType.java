package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "graph_minor_type" keyed by "n" with nested attribute children.
 */
class GraphMinorType
  extends AbstractConfigurationElement
{
  public static final String NODE_GRAPH_MINOR_TYPE = "graph_minor_type";
  public static final String ATT_NAME = "n";
  
  public GraphMinorType()
  {
    registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
  }
  
  /**
   * The name comes only from this override; the constructor never calls setNodeName.
   */
  public String getNodeName()
  {
    return "graph_minor_type";
  }
  
  public AbstractConfigurationElement.FilteredList getAttributeList()
  {
    return getList("attribute");
  }
  
  protected String getKeyAttribute()
  {
    return "n";
  }
}
