package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Container for "expt" entries under a graph attribute.
 */
class Exceptions
  extends AbstractConfigurationElementList
{
  public static final String NODE_EXCEPTIONS = "expts";
  
  public Exceptions()
  {
    setNodeName("expts");
    registerElementInList("expt", GraphFormatInfoHelper.Exception.class);
  }
  
  /**
   * Fixed name returned regardless of setNodeName.
   */
  public String getNodeName()
  {
    return "expts";
  }
  
  /**
   * Entries are registered under "expt", so that is the list name used here.
   */
  public AbstractConfigurationElement.FilteredList getExceptionList()
  {
    return getList("expt");
  }
}
