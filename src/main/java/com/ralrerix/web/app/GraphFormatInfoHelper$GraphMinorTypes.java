package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "graph_minor_type" entries.
 */
class GraphMinorTypes
  extends AbstractConfigurationElementList
{
  public static final String NODE_GRAPH_MINOR_TYPES = "graph_minor_types";
  
  public GraphMinorTypes()
  {
    setNodeName("graph_minor_types");
    registerElementInList("graph_minor_type", GraphFormatInfoHelper.GraphMinorType.class);
  }
  
  /**
   * Constant node name, independent of setNodeName.
   */
  public String getNodeName()
  {
    return "graph_minor_types";
  }
  
  public AbstractConfigurationElement.FilteredList getMinorTypeList()
  {
    return getList("graph_minor_type");
  }
}
