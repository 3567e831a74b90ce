/*
 * Holds the EventMap entries of an event-maps node. getEventMap finds the map for a fired event id
 * by scanning the entries in list order. At FINE level it logs entering and exiting, using
 * CLASS_NAME as the source class name.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * List representing a collection of <code>EventMap</code> objects.
 */
public class EventMapList extends AbstractConfigurationElementList
{

    /**
     * Constant representing the xml node name for this list.
     */
    public static final String NODE_EVENT_MAPS = "event-maps";
    private static final String CLASS_NAME = "com.ralrerix.web.app.EventMapList";
    
    public EventMapList() {
        super();
        
        setNodeName(NODE_EVENT_MAPS);      
        registerElementInList(EventMap.NODE_EVENT, EventMap.class);
    }
    
    public EventMapList(Node node) 
    {
        this();
        initFromXML(node);
    }
    
    public EventMapList(Document doc)
    {
        this();
        if(doc != null) {
          initFromXML(doc.getDocumentElement());
        }
    }
    
    /**
     * Returns the first EventMap whose event id equals the argument, or null when none matches or
     * the list is empty. Because EventMap keys combine id, map-id and target, several maps can
     * share one event id, and only the earliest in list order is returned.
     */
    public EventMap getEventMap(int id) {
        final String METHOD_NAME="getEventMap";
        // Builds the logger's argument array only when FINE logging is enabled.
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[]{String.valueOf(id)});
        }

        EventMap map = null;
        // Stops at the first match. For example, with maps for event ids 5, 7 and 7, a lookup of 7
        // returns the second entry and never reaches the third.
        for (int i = 0; i < size(); i++) {
            EventMap em = (EventMap) get(i);
            if (em.getEventId() == id) {
                map = em;
                break;
            }
        }

        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.exiting(CLASS_NAME, METHOD_NAME, map);
        }
        

        return map;
    }
    
}
