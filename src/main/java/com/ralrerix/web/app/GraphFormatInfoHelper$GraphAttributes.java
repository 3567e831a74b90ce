package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "graph_attribute" entries, one per attribute name.
 */
class GraphAttributes
  extends AbstractConfigurationElementList
{
  public static final String NODE_GRAPH_ATTRIBUTES = "graph_attributes";
  
  public GraphAttributes()
  {
    setNodeName("graph_attributes");
    registerElementInList("graph_attribute", GraphFormatInfoHelper.GraphAttribute.class);
  }
  
  /**
   * Returns the constant name so serialisation does not depend on setNodeName.
   */
  public String getNodeName()
  {
    return "graph_attributes";
  }
  
  public AbstractConfigurationElement.FilteredList getGraphAttributeList()
  {
    return getList("graph_attribute");
  }
}
