package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Defines a class that wraps a list of <code>EventList</code> entries.
 */

public class EventListSet extends AbstractConfigurationElementList  {
	/**
	 * Node name for this element
	 */
	public static final String NODE_NAME = "events";

	public EventListSet() {
		super();
		setNodeName(NODE_NAME);

		registerElementInList(EventList.NODE_NAME, EventList.class);
	}

	public EventListSet(Node node) {
		this();
		if(node != null) {
			initFromXML(node);
		}
	}

	public EventListSet(Document doc) {
		this();
		if(doc != null) {
			initFromXML(doc.getDocumentElement());
		}
	}

	public String getNodeName()
	{
		return NODE_NAME;
	}
}
