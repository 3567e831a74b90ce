/*
 * Wraps an event node keyed by its id attribute. Its argument children are the list's own entries,
 * parsed into ShortcutArgument objects, and one optional updateFilter child is held as a single
 * element. getEventArguments returns the argument entries, and getUpdateFilterInfo returns the
 * filter settings registered in the constructor.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Defines a class that wraps the arguments and the filter update settings of an event.
 */
public class EventList extends AbstractConfigurationElementList
{

	public static final String ATT_ID = "id";

	/**
	 * Node name for this element
	 */
	public static final String NODE_NAME = "event";

	public EventList()
	{
		super();
		setNodeName(NODE_NAME);
		
		// updateFilter is registered as a single element rather than a list, so only one is kept
		// per event.
		registerElement("updateFilter", UpdateFilterInfo.class);
		registerElementInList("argument", ShortcutArgument.class);
	}

	public EventList(Node node)
	{
		this();
		if (node != null)
		{
			initFromXML(node);
		}
	}

	public EventList(Document doc)
	{
		this();
		if (doc != null)
		{
			initFromXML(doc.getDocumentElement());
		}
	}
	
	public String getNodeName()
	{
		return NODE_NAME;
	}
	


	public void setID(int id)
	{
		setIntAttribute(ATT_ID, id);
	}

	public int getID()
	{
		return getIntAttribute(ATT_ID);
	}

	/**
	 * Returns the main list, which holds the argument entries registered in the constructor.
	 */
	public HashList getEventArguments()
	{
		return getList();
	}
	
	protected String getKeyAttribute()
	{
		return ATT_ID;
	}
	
	/**
	 * The result is cast to UpdateFilterInfo, which matches the class registered for the
	 * updateFilter node.
	 */
	public UpdateFilterInfo getUpdateFilterInfo()
	{
		return (UpdateFilterInfo)getElement("updateFilter");
	}

}
