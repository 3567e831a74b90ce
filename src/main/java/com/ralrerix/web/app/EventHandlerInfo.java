/*
 * Represents one event-handler entry whose class-name attribute is both its only data and its key.
 * Because of this, a parent EventHandlerList indexes handlers by class name, and two entries with
 * the same class name share one key.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * This class is a wrapper of an element in "EventHandlerList"
 */
public class EventHandlerInfo extends AbstractConfigurationElement
{

	/**
     * Node name for this element
     */
    public static final String NODE_EVENT_HANDLER = "event-handler";
    
    public static final String ATT_NAME = "class-name";
    
	public EventHandlerInfo() {
		super();
		setNodeName(NODE_EVENT_HANDLER);
	}
    
    protected String getKeyAttribute() 
    {
        return ATT_NAME;
    }
    
	/**
	 * Parses the node straight away; the node name is set first by this().
	 */
	public EventHandlerInfo(Node node) 
	{
        this();
        
        initFromXML(node);
    }
    
	public void setName(String name) 
    {
        setStrAttribute(ATT_NAME, name);
    }

	public String getName() 
    {
        return getStrAttribute(ATT_NAME);
    }

}
