package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "graph_major_type" entries.
 */
class GraphMajorTypes
  extends AbstractConfigurationElementList
{
  public static final String NODE_GRAPH_MAJOR_TYPES = "graph_major_types";
  
  public GraphMajorTypes()
  {
    setNodeName("graph_major_types");
    registerElementInList("graph_major_type", GraphFormatInfoHelper.GraphMajorType.class);
  }
  
  /**
   * Constant node name, independent of setNodeName.
   */
  public String getNodeName()
  {
    return "graph_major_types";
  }
  
  public AbstractConfigurationElement.FilteredList getMajorTypeList()
  {
    return getList("graph_major_type");
  }
}
