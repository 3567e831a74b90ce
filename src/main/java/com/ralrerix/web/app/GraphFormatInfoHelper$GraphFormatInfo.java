package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Root "graph_format_info" element; each section is a registered child element read through the
 * typed getters below.
 */
class GraphFormatInfo
  extends AbstractConfigurationElement
{
  public static final String NODE_GRAPH_FORMAT_INFO = "graph_format_info";
  
  public GraphFormatInfo()
  {
    setNodeName("graph_format_info");
    // Each tag registered here must match the node name of its class, or that section is not
    // matched to its getter.
    registerElement("graph_major_types", GraphFormatInfoHelper.GraphMajorTypes.class);
    registerElement("graph_minor_types", GraphFormatInfoHelper.GraphMinorTypes.class);
    registerElement("graph_objects", GraphFormatInfoHelper.GraphObjects.class);
    registerElement("graph_attributes", GraphFormatInfoHelper.GraphAttributes.class);
  }
  
  // The root element is not keyed
  protected String getKeyAttribute()
  {
    return null;
  }
  
  public GraphFormatInfoHelper.GraphMajorTypes getGraphMajorTypes()
  {
    return (GraphFormatInfoHelper.GraphMajorTypes)getElement("graph_major_types");
  }
  
  public GraphFormatInfoHelper.GraphMinorTypes getGraphMinorTypes()
  {
    return (GraphFormatInfoHelper.GraphMinorTypes)getElement("graph_minor_types");
  }
  
  public GraphFormatInfoHelper.GraphObjects getGraphObjects()
  {
    return (GraphFormatInfoHelper.GraphObjects)getElement("graph_objects");
  }
  
  public GraphFormatInfoHelper.GraphAttributes getGraphAttributes()
  {
    return (GraphFormatInfoHelper.GraphAttributes)getElement("graph_attributes");
  }
}
