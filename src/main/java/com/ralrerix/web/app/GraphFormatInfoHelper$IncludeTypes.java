package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "incTp" entries under a graph object.
 */
class IncludeTypes
  extends AbstractConfigurationElementList
{
  public static final String NODE_INCLUDE_TYPES = "incTps";
  
  public IncludeTypes()
  {
    setNodeName("incTps");
    registerElementInList("incTp", GraphFormatInfoHelper.IncludeType.class);
  }
  
  /**
   * Constant node name, independent of setNodeName.
   */
  public String getNodeName()
  {
    return "incTps";
  }
  
  public AbstractConfigurationElement.FilteredList getIncludeTypeList()
  {
    return getList("incTp");
  }
}
