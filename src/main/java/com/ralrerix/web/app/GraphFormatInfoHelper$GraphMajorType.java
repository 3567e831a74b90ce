package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One "graph_major_type" keyed by name "n", with type "t" and description id "did" attributes.
 */
class GraphMajorType
  extends AbstractConfigurationElement
{
  public static final String NODE_GRAPH_MAJOR_TYPE = "graph_major_type";
  public static final String ATT_NAME = "n";
  public static final String ATT_TYPE = "t";
  public static final String ATT_DESC_ID = "did";
  
  public GraphMajorType()
  {
    setNodeName("graph_major_type");
  }
  
  protected String getKeyAttribute()
  {
    return "n";
  }
  
  protected String getName()
  {
    return getStrAttribute("n");
  }
  
  protected String getType()
  {
    return getStrAttribute("t");
  }
  
  /**
   * Returned as the raw attribute string; no conversion happens here.
   */
  protected String getDescId()
  {
    return getStrAttribute("did");
  }
}
