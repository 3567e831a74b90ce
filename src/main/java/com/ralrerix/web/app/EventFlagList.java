/*
 * Wraps an event-flag node that carries id, key and src-bean attributes. Its flag children become
 * FlagInfo entries in the main list, while its argument children are parsed into ShortcutArgument
 * objects and kept in a separate filtered list. The key attribute identifies each instance within
 * an EventFlagListSet. getEventArguments exposes the argument entries as a HashList for callers
 * that need them by key.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Defines a class that wraps a list of flags of an event, together with its arguments.
 */
public class EventFlagList extends AbstractConfigurationElementList
{
    /**
     * Node name for this element
     */
    public static final String NODE_EVENT_FLAG = "event-flag";
    
    public static final String ATT_ID = "id";
    public static final String ATT_KEY = "key";

    public static final String ATT_SRC_BEAN = "src-bean";

	public EventFlagList() {
		super();
		setNodeName(NODE_EVENT_FLAG);
		
		// Flags are registered as the list's own entries, while arguments go into a named element
		// list, so the two kinds are read back through different accessors.
		registerElementInList("flag", FlagInfo.class);
		registerElementList("argument", ShortcutArgument.class);
	}
    
    protected String getKeyAttribute() {
        return ATT_KEY;
    }
    
  /**
   * A null node leaves an empty list that has only its node name and registrations set.
   */
  public EventFlagList(Node node) {
    this();
    if(node != null) {
      initFromXML(node);
    }
  }
  
  public EventFlagList(Document doc) {
    this();
    if(doc != null) {
      initFromXML(doc.getDocumentElement());
    }
  }
  
  public void setID(int id) {
    setIntAttribute(ATT_ID, id);
  }

  public int getID() {
    return getIntAttribute(ATT_ID);
  }

  public void setSrcBean(String name) {
    setStrAttribute(ATT_SRC_BEAN, name);
  }

  public String getSrcBean() {
    return getStrAttribute(ATT_SRC_BEAN);
  }

  /**
   * Returns the underlying HashList of the argument filtered list, not the flag entries.
   */
  public HashList getEventArguments() {
    return getEventArgumentList().getElements();
  }

  public AbstractConfigurationElement.FilteredList getEventArgumentList() {
    return this.getList("argument");
  }
    
}
