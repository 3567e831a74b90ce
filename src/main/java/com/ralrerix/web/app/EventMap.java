package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class representing an entry in the <code>EventMapList</code>.
 */
public class EventMap extends AbstractConfigurationElement
{

    /**
     * The xml attribute representing the event id that has
     * not yet been mapped.
     */
    public static final String ATT_ID = "id";

    public static final String ATT_TARGET = "target";

    public static final String ATT_ROOT_ONLY = "root-only";

    public static final String ATT_MAP_ID = "map-id";

    public static final String NODE_EVENT = "event-map";

    private static String NODE_ARGUMENT = "argument";

    /**
     * Argument children go into a named sublist, keyed per argument by its id.
     */
    public EventMap() {
        setNodeName(NODE_EVENT);
    
        registerElementList(NODE_ARGUMENT, EventMapArgument.class);
    }

    public EventMap(Node node) {
        this();
        initFromXML(node);
    }
    
    /**
     * Builds a map for the given source event id, target event id and target component id without
     * reading XML.
     */
    public EventMap (int eventId, int mapId, String targetId) {
        this();
        setIntAttribute(ATT_ID, eventId);
        setIntAttribute(ATT_MAP_ID, mapId);
        setStrAttribute(ATT_TARGET, targetId);
    }


    //
    // Attribute accessors
    //

    /**
     *  Retrieves the event id of the event that has yet to be mapped, that is the
     *  event fired on the source component.
     */
    public int getEventId ()
    {
        return getIntAttribute(ATT_ID);
    }

    /**
     *  Sets the event id of the event that has been fired, that is, the event yet to be
     *  mapped.
     */
    public void setEventId (int id)
    {
        setIntAttribute(ATT_ID, id);
    }

    /**
     *  Retrieves the event id on the target component that the fired event is mapped to.
     */
    public int getMapId ()
    {
        return getIntAttribute(ATT_MAP_ID);
    }

    /**
     *  Sets the event id on the target component that the fired event is mapped to.
     */
    public void setMapId (int id)
    {
        setIntAttribute(ATT_MAP_ID, id);
    }

    /**
     *  Retrieves the id of the target component that will fire the event.
     */
    public String getTarget ()
    {
        return getStrAttribute(ATT_TARGET);
    }

    /**
     *  Sets the id of the target component that will fire the event.
     */
    public void setTarget(String target)
    {
        setStrAttribute(ATT_TARGET, target);
    }

    public boolean isRootOnly() {
        return getBoolAttribute(ATT_ROOT_ONLY);
    }

    public void setRootOnly(boolean rootOnly) {
        setBoolAttribute(ATT_ROOT_ONLY, rootOnly);
    }

    /**
     * Sets an argument to map for this event map
     *
     * @param argument The argument to map
     */
    public void addEventMapArgument(EventMap.EventMapArgument argument) {
        // Arguments with the same id replace each other, because each is keyed by its id.
        if (argument == null) return;        
        setElement(argument.getKey(), argument);
    }

    public FilteredList getArguments(){
        return getList(NODE_ARGUMENT);
    }

    /**
     * Maps the event fired on the given component to the event of the target component,
     * copying the mapped argument values from the request.
     *
     * @param keys The request keys of the current request
     * @param rootComponent The component on which the source event is fired
     * @return the mapped target event, or null if it can't be mapped
     */
    public WebEvent map(RequestKeys keys, PageComponent rootComponent) {


        // The search starts from the page root, so the target can be anywhere on the page, not
        // only under rootComponent. It assumes rootComponent is non-null.
        WebComponent comp = rootComponent.getRoot().searchChild(getStrAttribute(ATT_TARGET));
        
        //If we aren't on the page we should stop.
        if (comp == null) return null;

        WebEvent source = rootComponent.getWebEvent(getIntAttribute(ATT_ID));
        WebEvent dest = comp.getWebEvent(getIntAttribute(ATT_MAP_ID));
        
        //Have yet to find an event, can't map.
        if (source == null || dest == null) return null;

        FilteredList argumentList = getArguments();
        for (int i = 0; i < argumentList.size(); i++) {
            EventMapArgument arg = (EventMapArgument)argumentList.get(i);
            // Each argument's id is resolved to a request name through the source event. Only
            // values present in the request are copied onto the target's mapped argument, so
            // absent ones keep the target's existing value.
            String name = source.getArgumentName(arg.getID());
            String value = keys.getValue(name);
            if (value != null) {
                dest.setArgumentValue(arg.getMapID(), value);
            }
        }

        return dest;
    }
    
    protected String getKeyAttribute() 
    {
        // No single attribute is the key; getKey combines three of them.
        return null;            
    }
    
    /**
     * The composite key is id::map-id::target, e.g. "5::12::grid1". One event can therefore map to
     * several targets without their entries overwriting each other.
     */
    public Object getKey() {
        return getStrAttribute(ATT_ID) + "::"
            + getStrAttribute(ATT_MAP_ID) + "::" 
            + getStrAttribute(ATT_TARGET);
    }
    
    /**
     * Writes all three key parts onto the node so the composite key can be rebuilt from XML.
     */
    public void setKey(Element node) 
    {
        node.setAttribute(ATT_ID, String.valueOf(getEventId()));
        node.setAttribute(ATT_MAP_ID, String.valueOf(getMapId()));
        node.setAttribute(ATT_TARGET, getTarget());
    }
    
    /**
     * All three attributes together form the key.
     */
    protected boolean isKeyAttribute(String attName) {
        return ATT_ID.equals(attName) || ATT_MAP_ID.equals(attName) || ATT_TARGET.equals(attName);
    }

    public static class EventMapArgument extends AbstractConfigurationElement {

        public EventMapArgument() {
            super();
            setNodeName(NODE_ARGUMENT);
        }

        protected String getKeyAttribute() {
            return ATT_ID;
        }

        public int getID() {
            return getIntAttribute(ATT_ID);
        }

        public void setID (int id) {
            setIntAttribute(ATT_ID, id);
        }

        public int getMapID() {
            return getIntAttribute(ATT_MAP_ID);
        }

        public void setMapID(int id) {
            setIntAttribute(ATT_MAP_ID, id);
        }

    }

}
