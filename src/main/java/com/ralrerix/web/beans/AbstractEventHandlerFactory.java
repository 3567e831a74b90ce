/*
 * Builds and looks up event handlers, keyed by integer type, from an XML document whose root holds
 * eventHandler elements. initEventHandlers reads each element's type, hands its first events child
 * to the subclass's initEventHandler and registers the handler that comes back.
 * addEventsToHandlers later appends events from another document to handlers already registered.
 * Type 1024 is always served by one GenericEventHandler held in a static field and shared by every
 * factory, whatever the table holds.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractEventHandlerFactory implements WebEventTags
{
    /**
     * Handlers are keyed by the decimal string of their type, e.g. type 12 is stored as "12"; a
     * later registration for the same type replaces the earlier one.
     */
    private Hashtable _handlerTable = new Hashtable();

    private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractEventHandlerFactory";
    
    /**
     * Created on the first lookup of type 1024 and shared across all factory instances.
     */
    static volatile GenericEventHandler GENERIC_EVENT_HANDLER = null;

    protected AbstractEventHandlerFactory()
    {
        super();
    }

    private int getHandlerType(Element eventHandlerNode)
    {
        String type = eventHandlerNode.getAttribute("type");
        int iType = -1;

        // A missing or empty type attribute falls back to the enum attribute, resolved as a static
        // int field. A type that does not parse, or an enum that does not resolve, gives -1, which
        // callers treat as skip. Example: type="7" gives 7, type="x" gives -1.
        if ((type == null) || (type.length() == 0))
        {
            String enumName = eventHandlerNode.getAttribute("enum");
            try
            {
                iType = WebBeanUtils.getStaticFieldValueInt(enumName);
            } catch (WebBeanException e1)
            {
                // unresolvable enum: the type stays -1
            }
        } else
        {
            try
            {
                iType = Integer.parseInt(type);
            } catch (NumberFormatException e)
            {
                // not a number: the type stays -1
            }
        }
        return iType;
    }

    protected void initEventHandlers(Document handlersDocument)
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "initEventHandlers", new Object[]
                        { handlersDocument });
            }

            Element docElement = handlersDocument.getDocumentElement();
            NodeList nodes = docElement.getChildNodes();

            Element e = null;
            Element eventHandlerNode = null;
            Element eventsNode = null;
            WebEventHandler eventHandler = null;
            int iType = -1;

            // Only direct children of the root named eventHandler are read. A handler is
            // registered only when its type resolves, it has an events child and the subclass
            // returns a non-null handler.
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node child = nodes.item(i);
                if ("eventHandler".equals(child.getNodeName()))
                {
                    eventHandlerNode = (Element) child;
                    iType = getHandlerType(eventHandlerNode);
                    if (iType != -1)
                    {
                        eventsNode = getSingleEventsNode(eventHandlerNode);
                        if (eventsNode != null)
                        {
                            eventHandler = this.initEventHandler(iType, eventsNode);
                            if (eventHandler != null)
                            {
                                if (eventHandler instanceof GenericEventHandler)
                                {
                                    ((GenericEventHandler) eventHandler).markInitailized();
                                }
                                // getEventHandler answers type 1024 from the static field, so a
                                // handler stored here for that type is not what later lookups
                                // return.
                                _handlerTable.put(String.valueOf(iType), eventHandler);
                            }
                        }
                    }
                }
            }
        } finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "initEventHandlers");
            }
        }
    }

    private Element getSingleEventsNode(Element eventHandlerNode)
    {
        // Returns the first child named events, or null when there is none.
        Element eventsNode = null;
        NodeList nodes = eventHandlerNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node child = nodes.item(i);
            if ("events".equals(child.getNodeName()))
            {
                eventsNode = (Element) child;
                break;
            }
        }
        return eventsNode;

    }

    /**
     * Subclasses build the handler for one type from its events element; returning null leaves
     * that type unregistered.
     */
    protected abstract WebEventHandler initEventHandler(int handleType, Element session);
    
    protected WebEventHandler getEventHandler(int iType)
    {
        // type 1024 is served by one shared generic handler
        if(iType == 1024)
        {
            // Creates the shared handler lazily, on first use.
            if(GENERIC_EVENT_HANDLER == null)
            {
                GENERIC_EVENT_HANDLER = new GenericEventHandler();
            }
            return GENERIC_EVENT_HANDLER;
        }
        return (WebEventHandler) _handlerTable.get(String.valueOf(iType));
    }

    protected void setEventHandler(int iType, WebEventHandler eHandler)
    {
        // Replaces any handler already stored for the type; for 1024 the stored one is bypassed by
        // getEventHandler.
        _handlerTable.put(String.valueOf(iType), eHandler);
    }

    public void addEventsToHandlers(File requestFile) throws WebBeanException
    {
        Document xmlDoc;
        try
        {
            // A parse failure is wrapped in WebBeanException before any handler is touched.
            xmlDoc = DOMSupport.newInstance().parse(requestFile);
        } catch (XMLSupportException e)
        {
            throw new WebBeanException(e);
        }
        this.addEventsToHandlers(xmlDoc);
    }

    /**
     * Adds events to handlers that already exist; types with no handler, or whose handler is not
     * a GenericEventHandler, are skipped.
     */
    public void addEventsToHandlers(Document handlersDocument)
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "addEventsToHandlers", new Object[]
                        { handlersDocument });
            }

            Element docElement = handlersDocument.getDocumentElement();
            NodeList nodes = docElement.getChildNodes();

            Element e = null;
            Element eventHandlerNode = null;
            Element eventsNode = null;
            WebEventHandler eventHandler = null;
            int iType = -1;

            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node child = nodes.item(i);
                if ("eventHandler".equals(child.getNodeName()))
                {
                    eventHandlerNode = (Element) child;
                    iType = getHandlerType(eventHandlerNode);
                    if (iType != -1)
                    {
                        // For type 1024 this adds to the static shared handler, so the new events
                        // reach every factory.
                        eventHandler = this.getEventHandler(iType);

                        if (eventHandler instanceof GenericEventHandler)
                        {
                            ((GenericEventHandler)eventHandler).addEvents(getSingleEventsNode(eventHandlerNode));   
                        }
                    }

                }
            }
        } finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "addEventsToHandlers");
            }
        }
    }

}
