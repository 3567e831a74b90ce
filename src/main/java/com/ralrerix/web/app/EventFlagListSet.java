package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Defines a class that wraps a list of <code>EventFlagList</code> entries.
 */

public class EventFlagListSet extends AbstractConfigurationElementList  {
  /**
   * Node name for this element
   */
  public static final String NODE_EVENT_FLAGS = "event-flags";
  
  public EventFlagListSet() {
    super();
    setNodeName(NODE_EVENT_FLAGS);
    
    registerElementInList(EventFlagList.NODE_EVENT_FLAG, EventFlagList.class);
  }
  
  /**
   * Unlike the Document constructor, a null node is passed on to initFromXML without a check.
   */
  public EventFlagListSet(Node node) {
    this();
    initFromXML(node);
  }
  
  /**
   * A null document leaves the set empty.
   */
  public EventFlagListSet(Document doc) {
    this();
    if(doc != null) {
      initFromXML(doc.getDocumentElement());
    }
  }
}
