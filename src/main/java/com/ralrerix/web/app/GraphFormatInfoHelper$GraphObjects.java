package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "graph_object" entries; its node name comes only from setNodeName.
 */
class GraphObjects
  extends AbstractConfigurationElementList
{
  public static final String NODE_GRAPH_OBJECTS = "graph_objects";
  
  public GraphObjects()
  {
    setNodeName("graph_objects");
    registerElementInList("graph_object", GraphFormatInfoHelper.GraphObject.class);
  }
  
  public AbstractConfigurationElement.FilteredList getGraphObjectList()
  {
    return getList("graph_object");
  }
}
