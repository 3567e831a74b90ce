package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "graph_object" keyed by "n", with attribute children and an optional "incTps" include-types
 * element.
 */
class GraphObject
  extends AbstractConfigurationElement
{
  public static final String NODE_GRAPH_OBJECT = "graph_object";
  public static final String ATT_NAME = "n";
  
  public GraphObject()
  {
    setNodeName("graph_object");
    registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
    registerElement("incTps", GraphFormatInfoHelper.IncludeTypes.class);
  }
  
  protected String getKeyAttribute()
  {
    return "n";
  }
  
  public AbstractConfigurationElement.FilteredList getAttributeList()
  {
    return getList("attribute");
  }
  
  /**
   * Cast matches the class registered for "incTps" in the constructor.
   */
  public GraphFormatInfoHelper.IncludeTypes getIncludeTypes()
  {
    return (GraphFormatInfoHelper.IncludeTypes)getElement("incTps");
  }
}
