/*
 * Wraps an event-handlers node whose event-handler children are parsed into EventHandlerInfo
 * entries keyed by class name. The Document constructor reads from the root element and skips
 * parsing when the document is null.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is a wrapper of a list of "EventHandlerInfo"
 */
public class EventHandlerList extends AbstractConfigurationElementList
{
	/**
     * Node name for this element
     */
    public static final String NODE_NAME = "event-handlers";
    
	public EventHandlerList() 
	{
        super();
        setNodeName(NODE_NAME);
		
        registerElementInList(EventHandlerInfo.NODE_EVENT_HANDLER, EventHandlerInfo.class);
    }
    
	/**
	 * Passes the node to initFromXML with no null check, unlike the Document constructor.
	 */
	public EventHandlerList(Node node) 
	{
        this();
		initFromXML(node);
    }
    
    public EventHandlerList(Document doc)
    {
        this();
        if(doc != null) {
          initFromXML(doc.getDocumentElement());
        }
    }
}
