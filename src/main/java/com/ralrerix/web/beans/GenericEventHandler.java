package com.ralrerix.web.beans;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.validator.ParameterValidator;
import com.ralrerix.utils.validator.ParameterValidatorFactory;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *  <code>GenericEventHandler</code> is the base implementation of
 *  {@link WebEventHandler}. It has the following properties:
 *  <p>
 *  <b>Name</b><br>
 *  Type:  String<BR>
 *  The name of the event handler.<BR>
 *  <p>
 *  <b>Web Component</b><br>
 *  Type:  com.ralrerix.web.beans.WebComponent<BR>
 *  Both setter and getter are supported. It is the parent of the event handler.  An event
 *  handler can be set to only one parent. If a component already has a handler,
 *  the existing one would be over-written by the new one.
 *  <p>
 *  <b>NOTE:  </b> Subclasses override <tt>getSupportedWebComponentType</tt>
 *  to restrict the type of the parent component.
 *
 *  <p>
 *  <b>Handler Type</b><br>
 *  Type:  int<BR>
 *  The class type of the handler. Subclasses set it through <tt>setHandlerType</tt>.
 *
 *  @see com.ralrerix.web.beans.WebEventHandler
 */
public class GenericEventHandler implements WebEventHandler, WebEventTags, Cloneable
{
    private String _name;
    private int _type;
    //map contains all available web event
    private HashMap _eventMap = null;
    private SimpleList _pendingEvents;
    private boolean _initialized = false;
    private static final String CLASSNAME = "com.ralrerix.web.beans.GenericEventHandler";
    //parent web component
    private WebComponent _component;
    protected int layerOfHandleRequest = 0;
    protected List<WebEvent> _extraEvents;
    
    /**
     * {@link #getEventID(RequestKeys)} returns <code>-1</code> if it cannot find event id.
     */
    public static final int NO_EVENT_ID = -1;
    /**
     * Suffix of the argument that marks an event as part of a multiple-events request.
     */
    public static final String MULTIPLE_EVENT_SOURCE_SUFFIX = "_me";
    
    /**
     * A flag to signal circular referencing.
     */
    private boolean _isCyclic = false;
    
    /**
     * Constructor
     *
     */
    public GenericEventHandler()
    {
        this._eventMap = null;
        this._type = 1024;
    }

    /**
     * Returns the name of this handler.
     */
    public String getName()
    {
        String string = null;
        string = this._name;
        if (Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "getName",
                            "Property value",
                            string);
        }
        return string;
    }

    /**
     * Sets the name of this handler.
     */
    public void setName(String string)
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Object[] args = { string };
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "setName",
                            "Property value",
                            args);
        }

        this._name = string;
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#getWebComponent()
     */
    public WebComponent getWebComponent()
    {
        WebComponent webComponent = null;

        webComponent = this._component;

        if (Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "getWebComponent",
                            "Property value",
                            webComponent);
        }

        return webComponent;
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#setWebComponent(com.ralrerix.web.beans.WebComponent)
     */
    public void setWebComponent(WebComponent webComponent)
                                                          throws MSTRUncheckedException
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Object[] args = { webComponent };
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "setWebComponent",
                            "Property value",
                            args);
        }

        // Setting the same component again does nothing. The _isCyclic flag breaks the loop where
        // the old parent's setWebEventHandler(null) calls back into this method, so detaching
        // happens only once.
        if (webComponent != this._component)
        {
            //take itself off the old parent
            if (this._component != null && !this._isCyclic)
            {
                this._isCyclic = true;
                this._component.setWebEventHandler(null);
            }
            
            this._isCyclic = false; //reset the flag.

            // The new component is stored before the type check. When the check throws, the
            // handler still refers to the rejected component, but it is not registered on it.
            this._component = webComponent;
            if (webComponent != null)
            {
                //put itself on the new parent
                if (!getSupportedWebComponentType().isInstance(webComponent))
                {
                    //type mismatch
                    throw new MSTRUncheckedException(
                                                     "Cannot assign "
                                                                     + getClass().getName()
                                                                     + " to "
                                                                     + "WebComponent "
                                                                     + webComponent.getName()
                                                                     + " "
                                                                     + "- not an instance of "
                                                                     + getSupportedWebComponentType().getName());
                }
                this._component.setWebEventHandler(this);
            }
        }
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#getWebEvent(int)
     */
    public WebEvent getWebEvent(int eventId)
    {
        WebEvent webEvent = null;

        // A cached event is cloned before the source and handler type are set, so the cached
        // template is never changed by a request.
        GenericWebEvent genericWebEvent = 
                        (this._eventMap != null)? (GenericWebEvent) this._eventMap.get(new Integer(eventId)): 
                        		null;
        //get the cached event
        if (genericWebEvent != null)
        {
            if(genericWebEvent.getDeprecatedMessage() != null)
                Log.logger.logp(Level.WARNING, CLASSNAME, "getWebEvent", "Event " + eventId
                                + " is deprecated: " + genericWebEvent.getDeprecatedMessage());
            GenericWebEvent clonedEvent = (GenericWebEvent) genericWebEvent.clone();
            clonedEvent.setSource(this._component);
            clonedEvent.setHandlerType(this._type);
            webEvent = clonedEvent;
        }
        else if (getHandlerType() != 1024)
        {
            // if we can't find a cached Web Event, then we ask the global
            // generic handler for it
            WebEventHandler eventHandler = AbstractEventHandlerFactory.GENERIC_EVENT_HANDLER;

            if (eventHandler != null)
            {
                webEvent = eventHandler.getWebEvent(eventId);
                if(webEvent != null)
                    webEvent.setSource(this._component);
            }
        }
        return webEvent;
    }

    /**
     * Returns the event with the given ID, initialized with the values from
     * the given keys, or <code>null</code> if the ID is {@link #NO_EVENT_ID}
     * or the event is unknown.
     */
    protected WebEvent getWebEvent(int eventId, RequestKeys keys)
    {
        if (eventId == NO_EVENT_ID)
            return null;
        GenericWebEvent cachedEvent = (GenericWebEvent) getWebEvent(eventId);
        if (cachedEvent != null)
        {
            //the cached one just has the structure information, so we need
            //to initialize the event with values from the request keys
            cachedEvent.initFromKeys(keys);
        }

        return cachedEvent;
    }

    /**
     * Returns the event identified by the given keys, initialized with the
     * values from the keys.
     * <p>
     * The handler can override only this method to create a {@link WebEvent}
     * instance.
     * 
     * @param keys
     * @return the event, or <code>null</code> if none is found
     */
    protected WebEvent getWebEvent(RequestKeys keys)
    {
        int eventID = getEventID(keys);
        return getWebEvent(eventID, keys);
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#handleRequest(com.ralrerix.web.beans.RequestKeys)
     */
    public boolean handleRequest(RequestKeys keys) throws WebException
    {
        boolean handled = false;
        SimpleList orderedEvents = getOrderedEvents(keys);
        // The depth counter rises on every entry. Multiple-event requests call handleRequest again
        // for each contained event, so only the outermost call sees the counter back at 0 and runs
        // processExtraEvents.
        layerOfHandleRequest++;
       
        // Events are taken from the head of the list one at a time. The head is removed only when
        // the component is null or its XML status is not 2, so with status 2 the same event stays
        // at index 0 and is handled again on the next pass unless the status check below stops the
        // loop.
        int num=orderedEvents.size();
        if (num != 0)
        {   
            while (!orderedEvents.isEmpty())
            {
                // GenericEventKeys builds keys for this one event: its own ID, the source path
                // that ends in this ID, and every other key from the request.
                int eventID = ((Integer) orderedEvents.item(0)).intValue();
                GenericEventKeys genKeys = new GenericEventKeys(keys, eventID);
                WebEvent we = getWebEvent(genKeys);
                if (isMultipleEvent(we))
                {
                    // A multiple event gives its result through plain assignment rather than |=. A
                    // multiple event processed after other events therefore overwrites the handled
                    // flag gathered so far.
                    handled = processMultipleEventsRequestFlatState(we, keys);
                }
                else {
                    if (we != null && forceValidateParameters())
                        validateParameters(we);
                    
                	// The non-short-circuit | makes both processRequest and delegateRequest run,
                	// even when the first one already reports that the event was handled.
                	handled |= processRequest(genKeys) | delegateRequest(genKeys);
                }

                // drop the processed event unless the component still has no data
                if (getWebComponent() == null)
                {
                    orderedEvents.remove(0);
                    continue;
                }
                else
                {
                    if (getWebComponent().getXMLStatus() != 2)
                    {
                        orderedEvents.remove(0);
                        // With evtwait=true and events still queued, the component gathers minimal
                        // data before the next event. A failure there is logged, and the loop goes
                        // on.
                        if (!orderedEvents.isEmpty()
                                        && "true".equals(keys.getValue("evtwait")))
                        {
                            try
                            {
                                getWebComponent().collectMinimalData();
                            }
                            catch (WebBeanException e)
                            {
                                Log.logger.logp(
                                                Level.SEVERE,
                                                CLASSNAME,
                                                "handleRequest",
                                                e.getMessage(),
                                                e);
                            }
                        }
                    }
                }
                // The loop stops unless the status is 1, 3 or 6. Events still in the list are then
                // saved as pending events below. This call runs even when getWebComponent()
                // returned null above, so a handler with no component that still has events left
                // throws NullPointerException here.
                if(beanStatusUnsuitableForPendingEvents(getWebComponent().getXMLStatus())) 
                {
                    break;
                }
            }
            // This path (num != 0) is the only one that can call processExtraEvents. The branch
            // with no event IDs lowers the counter but never calls it.
            layerOfHandleRequest--;
            if (layerOfHandleRequest == 0)
                {
            	    processExtraEvents();
                }

            // store the events that were not processed as pending events
            if (orderedEvents.size() > 0)
            {
                // Each leftover ID is turned into a pending event. Multiple events are dropped
                // here. An ID the component does not know still becomes a bare GenericWebEvent
                // carrying that ID and the component as its source.
                for (int i = 0; i < orderedEvents.size(); i++)
                {
                    int eventId = ((Integer)orderedEvents.item(i)).intValue();
                    WebEvent webEvent = getWebComponent().getWebEvent(eventId, true);
                    
                    if (!isMultipleEvent(webEvent))
                    {
                        if (webEvent == null)
                        {
                            webEvent = new GenericWebEvent();
                            webEvent.setSource(getWebComponent());
                            webEvent.setID(eventId);
                        }
    
                        webEvent.initFromKeys(new GenericEventKeys(keys, eventId));
                        getPendingEvents().add(webEvent);
                    }
                }
            }
        }
        else
        {
            handled |= processRequest(keys) | delegateRequest(keys);
            layerOfHandleRequest--;
        }
        return handled;
    }
    
    /**
     * Processes the events appended through
     * {@link #appendRemainingEvent(WebEvent)}. Called once the outermost
     * {@link #handleRequest(RequestKeys)} has handled its events. Does nothing
     * by default.
     */
    public void processExtraEvents() throws WebException
    {
    }

    /**
     * 
     * Checks if the parameter status is OK for processing the next event in a set of events,
     * in the case of a multiple-event request.
     *
     * @param status The status of the <code>webComponent</code>.
     * @return <code>true</code> if the current status is not suitable for handling the remaining events.
     */
    private static boolean beanStatusUnsuitableForPendingEvents(int status)
    {
        return (status != 3) &&
            (status != 1) &&
            (status != 6);    
    }

    /**
     * Returns IDs of all web events specified in the request.
     * 
     * @param keys
     *            {@link RequestKeys} from which IDs are parsed
     * @return a {@link SimpleList} of {@link Integer} IDs parsed from
     *         {@link RequestKeys}
     * 
     * @throws WebException
     */
    private SimpleList getOrderedEvents(RequestKeys keys) throws WebException
    {
        // The order is built in three steps: IDs from the event-order key first, then new IDs from
        // the event key in request order, with duplicates skipped in both. For example, order
        // "3,1" and events 1,2 give the candidates [3,1,2].
        String eventOrder = keys.getValue(GenericWebEvent.URL_EVENT_ORDER_NAME);
        SimpleList oltmp = new SimpleListObj();
        SimpleList orderedList = new SimpleListObj();
        boolean forceParameterValidation = forceValidateParameters();
        
        if (eventOrder != null && eventOrder.length() > 0)
        {
            StringTokenizer tk = new StringTokenizer(eventOrder, ",");
            while (tk.hasMoreTokens())
            {
                // A token in the event-order list that is not a number throws
                // NumberFormatException, even with parameter validation off. Event-key values are
                // treated more leniently below.
                Integer eventIdStr = Integer.valueOf(tk.nextToken());
                if (!oltmp.contains(eventIdStr))
                    oltmp.add(eventIdStr);
            }
        }
        int valCount = keys.getValueCount(GenericWebEvent.URL_EVENT_NAME);
        for (int i = 0; i < valCount; ++i)
        {
            Integer eventId = null;
            try
            {
                eventId = Integer.valueOf(keys.getValue(GenericWebEvent.URL_EVENT_NAME, i));
            }
            catch (NumberFormatException numEx)
            {
                if (forceParameterValidation)
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getOrderedEvents", "Event ID " +
                            keys.getValue(GenericWebEvent.URL_EVENT_NAME, i) + " is illegal.");

                    // This throw uses _component without checking it for null, so a handler with
                    // no component fails with NullPointerException rather than WebException.
                    throw new WebException(_component.getBeanContext().getMessages()
                            .getString("mstrWeb.11466"));
                }
                else
                    continue;
            }
            
            
            boolean s = false;
            for (int j = 0; j < oltmp.size(); ++j)
            {
                if (eventId.equals(oltmp.item(j)))
                {
                    s = true;
                    break;
                }
            }

            if (!s)
                oltmp.add(eventId);
        }

        int size = oltmp.size();
        for (int i = 0; i < size; ++i)
        {
            int eventId = (Integer) (oltmp.item(i));
            // here just add a rule to process the single event
            // if the single event is the only one event or it is in the
            // "OrderedEventList"
            if (size == 1
                            || keys.getValue(String.valueOf(eventId)) != null
                            || keys.getValue(String.valueOf(eventId) + ".x") != null)
            {
                orderedList.add(eventId);
            }
        }
        // If no candidate has a matching key, the default event list decides the order. It keeps
        // only IDs already found among the candidates, so an ID appearing only in the default list
        // is never added.
        if (orderedList.size() == 0)
        {
            /*
            If there is no event ID matching keys in the request, fall back to
            the default event list, keeping only the events found above.
            */
            String eventList = keys.getValue(GenericWebEvent.URL_DEFAULT_EVENT_LIST);
            if (eventList != null && eventList.length() > 0)
            {
                StringTokenizer tk = new StringTokenizer(eventList, ",");
                while (tk.hasMoreElements())
                {
                    String element = (String) tk.nextElement();
                    try{
                        Integer eventIdStr = Integer.valueOf(element);
                        if (oltmp.contains(eventIdStr))
                            orderedList.add(eventIdStr);
                    }
                    catch(NumberFormatException nfe){
                        if (forceParameterValidation)
                        {
                            Log.logger.logp(Level.WARNING, CLASSNAME, "getOrderedEvents", "Event ID " + element
                                    + " is illegal.");

                            throw new WebException(_component.getBeanContext().getMessages()
                                    .getString("mstrWeb.11466"));
                        }
                        else
                            continue;
                    }
                }
            }
        }
        return orderedList;
    }
    
    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#processRequest(com.ralrerix.web.beans.RequestKeys)
     */
    public boolean processRequest(RequestKeys params) throws WebException
    {
        return false;
    }
    
    /**
     * Checks for the special reserved event name which identifies multiple event.
     * @param event
     *            WebEvent to be checked.
     * @return <code>true</code> if the event is the multiple event
     */
    private boolean isMultipleEvent(WebEvent event)
    {
        if (event != null)
        {
            // ID 1024001 is both the multiple-event ID and the argument ID that holds the
            // flat-state event strings.
            return event.getID() == 1024001;
        }
        return false;
    }

    /**
     * Process the event flat state contained in the web event. 
     * @param event
     * @param keys
     * @return <code>true</code> if any contained event was handled
     * @throws WebException
     */
    private boolean processMultipleEventsRequestFlatState(WebEvent event, RequestKeys keys) throws WebException
    {
        boolean handled = false;
        // Each argument value is a separate flat-state string, and the events it holds are handled
        // recursively in the order they were parsed.
        int multEventsArgCount = event.getArgumentValueCount(1024001);
        String basePath = _component == null ? null : _component.getPath();
        for (int i = 0; i < multEventsArgCount; i++)
        {
            String multEvents = event.getArgumentValue(1024001, i);
            if (!StringUtils.isEmpty(multEvents))
            {
                MultipleEventStateCallbacks callbacks = new MultipleEventStateCallbacks(keys);
                processMultipleEvents(multEvents, callbacks, basePath);
                GenericEventKeys[] multiEvents = callbacks.getEvents();
                for (int ike = 0; ike < multiEvents.length; ike++)
                {
                    handled |= handleRequest(multiEvents[ike]);
                }
            }
            else
            {
                // An empty flat-state string still counts as handled.
                handled |= true;
            }
        }
        return handled;
    }
    
    /**
     * An implementation of {@link MultipleEventHandler}. This is used to keep
     * all parsed events.
     */
    private static class MultipleEventStateCallbacks implements MultipleEventHandler
    {
        /**
         * This collects one GenericEventKeys per parsed event. Only events that reach endEvent
         * after a newEvent with a valid ID are kept.
         */
        final List events = new ArrayList();
        final RequestKeys keys;

        GenericEventKeys newKeys;
        Set argNames = new HashSet();

        MultipleEventStateCallbacks(RequestKeys keys)
        {
            this.keys = keys;
        }
        
        GenericEventKeys[] getEvents()
        {
            return (GenericEventKeys[]) events.toArray(new GenericEventKeys[events
                    .size()]);
        }

        public void newEvent(int eventId, String sourcePath)
        {
            // An ID that cannot be parsed leaves newKeys null, so the arguments and endEvent that
            // follow are ignored and that event is dropped.
            if (eventId != NO_EVENT_ID)
            {
                newKeys = new GenericEventKeys(keys, eventId);
                newKeys.setSourcePath(sourcePath);
                argNames.clear();
            }
        }

        public void eventArgument(String name, String value)
        {
            if (newKeys != null && name != null)
            {
                // The first time a name appears in an event, any value copied from the request is
                // replaced. Later repeats of the name are appended, so an argument can hold
                // several values.
                if (!argNames.contains(name))
                {
                    newKeys.remove(name);
                    argNames.add(name);
                }
                newKeys.add(name, value);
            }
        }

        public void endEvent()
        {
            if (newKeys != null)
            {
                events.add(newKeys);
                newKeys = null;
            }
        }
    }

    /**
     * A helper method that processes flat state formated multiple-event.
     * <p>
     * An instance of {@link MultipleEventHandler} handles callback methods while
     * scanning the given event string.
     * <p>
     * Note the callbacks are executed as each element is scanned. For invalid
     * strings, a {@link IllegalStateException} could occur and some callbacks
     * may have been executed.
     * 
     * @param eventString
     * @param handler
     * @throws IllegalStateException
     *             if any required argument is empty
     * @throws IllegalStateException
     *             if the event string is malformed
     */
    public static void processMultipleEvents(String eventString, MultipleEventHandler handler)
    {
        processMultipleEvents(eventString, handler, "");
    }

    /**
     * Refer to {@link #processMultipleEvents(String, MultipleEventHandler)}.
     * 
     * @param eventString
     * @param handler
     * @param srcBasePath
     *            the object base path to be used if source is not available.
     */
    public static void processMultipleEvents(String eventString,
                                             MultipleEventHandler handler,
                                             String srcBasePath)
    {
        if (handler == null)
        {
            return;
        }
        // The outer tokenizer holds one nested tokenizer per event. Each one gives the ID, the
        // source, and then name/value pairs.
        FlatStateTokenizer f = new FlatStateTokenizer(eventString)
                        .nextTokenizer();
        while (f.hasMoreTokens())
        {
            FlatStateTokenizer fe = f.nextTokenizer();
            String evId = fe.nextStr();
            String evSrc = fe.nextStr();

            if (StringUtils.isEmpty(evId))
            {
                Log.logger.logp(Level.WARNING, CLASSNAME, "processMultipleEvents",
                                "Event id cannot be empty: " + eventString);
                throw new IllegalStateException("Invalid flat state for events.");
            }
            
            int eventId;

            try
            {
                // An ID that is not a number becomes NO_EVENT_ID rather than an error. Only an
                // empty ID is rejected.
                eventId = Integer.parseInt(evId);
            }
            catch (NumberFormatException e)
            {
                eventId = NO_EVENT_ID;
            }

            if (StringUtils.isEmpty(evSrc))
            {
                if (StringUtils.isNotEmpty(srcBasePath))
                {
                    // A missing source is built from the base path and the ID. For example, base
                    // "rb" with ID 2048 gives "rb.2048". The ID used is the parsed one, so it can
                    // be -1.
                    evSrc = srcBasePath + "." + eventId;
                }
                else
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "processMultipleEvents",
                            "Event src cannot be empty: " + eventString);
                    throw new IllegalStateException("Invalid flat state for events.");
                }
            }

            handler.newEvent(eventId, evSrc);

            while (fe.hasMoreTokens())
            {
                String argName = fe.nextStr();
                String argValue = fe.nextStr();
                if (StringUtils.isEmpty(argName))
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "processMultipleEvents",
                            "Event argument name cannot be empty: " + eventString);
                    throw new IllegalStateException("Invalid flat state for events.");
                }
                handler.eventArgument(argName, argValue);
            }
            // Every parsed event also gets the argument "<id>_me" set to "true", which marks it as
            // coming from a multiple-events request.
            handler.eventArgument(String.valueOf(eventId) + MULTIPLE_EVENT_SOURCE_SUFFIX, "true");
            handler.endEvent();
        }
    }
    
    /**
     * 
     * helper method that uses the eventsXML style events string.
     * 
     * @param eventString
     * @param handler
     * @throws IllegalArgumentException if the event string is malformed
     */
    private void processMultipleEventsXML(String eventString, MultipleEventHandler handler)
    {
        if (handler == null)
        {
            return;
        }
        
        try
        {
            SAXSupport.getInstance().parse(eventString, new EventsXMLHandler(handler));
        }
        catch (SAXException e)
        {
            throw new IllegalArgumentException("Malformed eventsXML argument: " + eventString);
        }
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#delegateRequest(com.ralrerix.web.beans.RequestKeys)
     */
    public boolean delegateRequest(RequestKeys keys) throws WebException
    {
        boolean bean = false;

        if (Log.logger.isLoggable(Level.FINER))
        {
            Object[] args = { keys };
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "delegateRequest",
                            "ENTRY",
                            args);
        }

        try
        {
            
            if (this._component != null)
            {
                String sourcePath = keys
                                .getValue(GenericWebEvent.URL_SOURCE_NAME);
                if (sourcePath != null)
                {
                    // If the source path names this component, or its next segment is only an
                    // event ID, there is no child to delegate to. The component is then marked as
                    // changed, and the method returns false.
                    String childName = getNextSourceName(
                                                         this._component.getPath(),
                                                         sourcePath);
                    if (childName == null)
                    {
                        //set current component status to changed
                        this._component.setChanged(true);
                        return false;
                    }
                    
                    WebComponent child = this._component.getChild(childName);
                    if (child != null)
                    {
                        bean = child.handleRequest(keys);
                    }
                }
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.logp(
                                Level.FINER,
                                CLASSNAME,
                                "delegateRequest",
                                "RETURN",
                                String.valueOf(bean));
            }
        }

        return bean;
    }

    /**
     * Parse the keys to find the next item. The next item could be a pure name
     * or a name pair. Name pair is in a form of "&lt;name&gt;.&lt;id&gt;". If
     * the given keys contains no "src" in request, then the returned value is
     * also {@code null}.
     * 
     * @param keys
     *            An instance of RequestKeys, which contains the current full
     *            path
     * @return the name of the next item
     */
    public String getNextSourceName(RequestKeys keys)
    {
        return getNextSourceName(this._component.getPath(),
                                 keys.getValue(GenericWebEvent.URL_SOURCE_NAME));
    }

    /**
     * Retrieves the next source's name relative to the given current source
     * source path. If the given source path is the same as the current, then
     * the returned value is {@code null}.
     * <p>
     * Generally speaking, the next source name could be a pure name or a name
     * pair. Name pair is in a form of "&lt;name&gt;.&lt;id&gt;".
     * <p>
     * The following are and examples assuming current path is "aaaa" <table
     * align='center'>
     * <tr>
     * <th></th>
     * <th>src</th>
     * <th>return</th>
     * </tr>
     * <tr>
     * <td align='center'>case 1</td>
     * <td>aaaa</td>
     * <td>null</td>
     * </tr>
     * <tr>
     * <td align='center'>case 2</td>
     * <td>aaaa.bbbb</td>
     * <td>bbbb</td>
     * </tr>
     * <tr>
     * <td align='center'>case 3</td>
     * <td>aaaa.bbbb.ccc</td>
     * <td>bbbb</td>
     * </tr>
     * <tr>
     * <td align='center'>case 4</td>
     * <td>aaaa.bbbb.ccc.dd</td>
     * <td>bbbb</td>
     * </tr>
     * <tr>
     * <td align='center'>case 5</td>
     * <td>aaaa.9999</td>
     * <td>null</td>
     * </tr>
     * <tr>
     * <td align='center'>case 6</td>
     * <td>aaaa.bbbb.9999</td>
     * <td>bbbb</td>
     * </tr>
     * <tr>
     * <td align='center'>case 7</td>
     * <td>aaaaaa</td>
     * <td>null</td>
     * </tr>
     * <tr>
     * <td align='center'>case 8</td>
     * <td>aaaaaa.bbbb</td>
     * <td>null</td>
     * </tr>
     * </table>
     * </p>
     * @param currentPath
     *            Current full name of this event handler
     * @param src
     *            The source name
     * @return The name of the child. The returned value does not contain
     *         current path.
     */
    public static String getNextSourceName(String currentPath, String src)
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Object[] args = { currentPath, src };
            Log.logger.entering(CLASSNAME, "getNextSourceName", 
                            args);
        }
        String retValue = null;
        try
        {
            int basePathIndex = -1;
            // The current path has to appear in src and be followed by either the end of src or a
            // dot. The match uses indexOf, so it need not start at the beginning of src. For
            // example, path "aaaa" fails on "aaaaaa.bbbb" because the character after the match is
            // 'a'.
            if (src == null || currentPath == null
                            || ((basePathIndex = src.indexOf(currentPath)) == -1)
                            || (!((src.length() == basePathIndex + currentPath.length()) || (src
                                            .charAt(basePathIndex
                                                            + currentPath.length()) == '.'))))
            {
                // no src name in url or invalid src name in url
                retValue = null;
            }
            else
            {
                // dotPos1 is where the child segment starts. When src ends right at the matched
                // path, dotPos1 is src.length() + 1, which is past the end, so there is no child.
                int dotPos1 = basePathIndex + currentPath.length() + 1;
                int dotPos2 = src.indexOf(".", dotPos1);
                if (dotPos1 > src.length())
                {// src has no child info
                    retValue = null;
                }
                else if (dotPos2 == -1)
                {
                    retValue = src.substring(dotPos1);
                    try
                    {
                        // a numeric last segment is an event id, not a child
                        Integer.parseInt(retValue);
                        retValue = null;
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }
                else
                {
                    retValue = src.substring(dotPos1, dotPos2);
                }
            }
            return retValue;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.exiting(CLASSNAME, "getNextSourceName", retValue);
            }

        }
    }

    /**
     * Check if the keys is for this event
     * 
     * @param keys
     *            The RequestKeys need to check if it is for this event.
     * @return true if this is for this Event.
     */
    protected boolean isMyEvent(RequestKeys keys)
    {
        boolean bMyEvent = false;
        
        String src = keys.getValue(GenericWebEvent.URL_SOURCE_NAME);
        
        if (src != null)
        {
            String childName = getNextSourceName(this._component.getPath(), src);
            bMyEvent = childName == null;
        }
        
        return bMyEvent;
    }

    /**
     * This function is used to populate the Event's arguments from a given XML.
     * eventsXML = "<events>
     *                 <event/>
     *                 <event/>
     *              </events>
     *              
     * or eventsXML = "<event/>
     * 
     * @see com.ralrerix.web.beans.WebEventHandler#addEventsFromXML(java.lang.String)
     */
    public void addEventsFromXML(String eventsXML)
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Object[] args = { eventsXML };
                Log.logger.entering(CLASSNAME, "addEventsFromXML", 
                                args);
            }
            DOMSupport domSupport = DOMSupport.newInstance();
            Document eventDomDoc = null;
            try
            {
                eventDomDoc = domSupport.parse(eventsXML);
            }
            catch (XMLSupportException xse)
            {
                return;
            }
            
            addEvents(eventDomDoc.getDocumentElement());
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.exiting(CLASSNAME, "addEventsFromXML");
            }
        }
    }
    
    /**
     * This function is used to populate the Event's arguments from a given the DOM Document
     */
    public void addEvents(Element eventsDomElem)
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Object[] args = { eventsDomElem };
                Log.logger.entering(CLASSNAME, "addEvents", 
                                args);
            }

            String nodeName = eventsDomElem.getNodeName();
            if ("events".equals(nodeName))
            {
                NodeList nodeList = eventsDomElem.getChildNodes();
                
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Node aNode = nodeList.item(i);
                    if ("event".equals(aNode.getNodeName()))
                    {
                        addEvent((Element) aNode);
                    }
                }
            }
            else if ("event".equals(nodeName))
            {
                addEvent(eventsDomElem);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.exiting(CLASSNAME, "addEvents");
            }
        }
    }
    
    /**
     * Returns the cached event matching the element's "id" or "enum"
     * attribute.
     * @return the cached event, or <code>null</code> if there is none
     */
    private GenericWebEvent getCachedEvent(Element eventXt)
    {
        int evtId = -1;
        String evtIdStr = eventXt.getAttribute("id");
        if (evtIdStr != null && evtIdStr.length() > 0)
        {
            try
            {
                evtId = Integer.parseInt(evtIdStr);
            }
            catch (NumberFormatException nfe)
            {
            }
        }
        else
        {
            try
            {
                //if the event id is not defined yet we check if there is an enumeration and we parse that
                evtId = WebBeanUtils.getStaticFieldValueInt(eventXt.getAttribute("enum"));
                
            }
            catch (WebBeanException wbe)
            {
            }
        }

        GenericWebEvent evt = null;
        if (evtId != -1)
        {
            Integer evtIdKey = evtId;
            if (this._eventMap != null && this._eventMap.containsKey(evtIdKey))
            {
                evt = (GenericWebEvent) this._eventMap.get(evtIdKey);
            }
        }

        return evt;
    }

    /**
     * Creates the Event instance for the given element. If the element does not
     * declare the event class-name we use GenericWebEvent
     * 
     * @param eventXt
     * @return the new event
     */
    private GenericWebEvent newWebEvent(Element eventXt)
    {
        String className = eventXt.getAttribute("event-class");
        if (StringUtils.isEmpty(className))
        {
            return new GenericWebEvent();
        }
        else
        {
            try
            {
                return (GenericWebEvent) ReflectionHelper.newInstance(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalArgumentException("Invalid class name for event: "
                                + className);
            }
        }
    }

    protected void addEvent(Element eventXt)
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Object[] args = { eventXt };
                Log.logger.entering(CLASSNAME, "addEvent", 
                                args);
            }

            GenericWebEvent evt = null;
            evt = getCachedEvent(eventXt);
            if (evt == null)
            {
                evt = newWebEvent(eventXt);
            }
            
            // An event is stored only when initFromXML accepts the element.
            if(evt.initFromXML(eventXt))
                addEvent(evt);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.exiting(CLASSNAME, "addEvent");
            }
        }
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#addEvent(com.ralrerix.web.beans.WebEvent)
     */
    public void addEvent(WebEvent webEvent)
    {
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(
                            Level.FINE,
                            CLASSNAME,
                            "addEvent",
                            "Property value",
                            webEvent);
        }

        if (this._eventMap == null)
        {
            this._eventMap = new HashMap();
        }
        // This replaces any event already stored under the same ID. Because getCachedEvent hands
        // back the stored instance, an XML definition for an existing ID updates that instance in
        // place.
        this._eventMap.put(webEvent.getID(), webEvent);
    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#getHandlerType()
     */
    public int getHandlerType()
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.logp(
                            Level.FINER,
                            CLASSNAME,
                            "getHandlerType",
                            "Property value",
                            String.valueOf(this._type));
        }
        return this._type;
    }

    /**
     * Returns the {@link WebEvent} ID in the request keys.
     * 
     * @param keys
     *            The keys() from the client request.
     * @return The ID of WebEvent, or {@value #NO_EVENT_ID} if no ID is found
     *         or the found value is not a number.
     */
    protected static int getEventID(RequestKeys keys)
    {
        if (keys == null)
        {
            IllegalArgumentException iae = new IllegalArgumentException("Null request keys object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getEventID", "EXCEPTION", iae);
            throw iae;
        }
        int id;
        String idStr = keys.getValue(GenericWebEvent.URL_EVENT_NAME);
        if (idStr == null || idStr.length() == 0)
        {
            /*
             * Fall back to the last segment of the source path.
             */
            idStr = keys.getValue(GenericWebEvent.URL_SOURCE_NAME);
            if (idStr != null)
            {
                int index = idStr.lastIndexOf('.');
                // lastIndexOf returns -1 when there is no dot, so this test means a dot was found.
                // Without a dot the whole source value is used as the ID.
                if (index + 1 > 0)
                {
                    idStr = idStr.substring(index + 1);
                }
            }
        }
        
        if (StringUtils.isEmpty(idStr))
        {
            return NO_EVENT_ID;
        }
        
        try
        {
            id = Integer.parseInt(idStr);
        }
        catch (NumberFormatException ex)
        {
            Log.logger.logp(
                            Level.WARNING,
                            CLASSNAME,
                            "getEventID",
                            "Invalid event-id: " + idStr,
                            ex);
            id = NO_EVENT_ID;
        }
        return id;
    }

    /**
     * This function is used by derived classes to set the handler type.
     * 
     * @param handlerType
     *            Type of the handler.
     */

    protected void setHandlerType(int handlerType)
    {
        this._type = handlerType;
    }

    /**
     * Note that this clone is only a shallow copy
     */
    public Object clone()
    {
        if (Log.logger.isLoggable(Level.FINER))
        {
            Log.logger.entering(CLASSNAME, "clone");
        }
        Object retObj = null;
        try
        {
            // clone will return a new object of the specific subclass
            retObj = super.clone();
            // The clone gets its own event map, but the events inside it are shared with the
            // original. Pending and extra events are not copied.
            if (this._eventMap != null)
                ((GenericEventHandler) retObj)._eventMap = (HashMap) this._eventMap
                        .clone();
        }
        catch (CloneNotSupportedException e)
        {
            // should not happen since this object should be Cloneable
            e.printStackTrace();
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINER))
            {
                Log.logger.exiting(CLASSNAME, "clone", retObj);
            }
        }
        return retObj;
    }

    /**
     * Check if the argument is not null or empty
     * @param sArgName
     *            argument name.
     * @param aValue
     *            the value to check.
     * @throws WebException if the value is null or empty
     */
    protected void validateRequiredArgument(String sArgName, String aValue)
                    throws WebException
    {
        if (aValue == null || aValue.length() == 0)
        {
            throw new WebException("The argument " + sArgName
                            + " is required and cannot be null");
        }

    }

    /**
     * @see
     * com.ralrerix.web.beans.WebEventHandler#getWebEvents()
     */
    public Enumeration getWebEvents()
    {
        if (this._eventMap != null)
            return Collections.enumeration(this._eventMap.values());
        else
        {
            return new Enumeration() {
                public boolean hasMoreElements()
                {
                    return false;
                }

                public Object nextElement()
                {
                    return null;
                }
            };
        }
    }

    /**
     * Returns events applicable for the given {@link RequestKeys}.
     * 
     * @param keys
     *            Given {@link RequestKeys}
     * @return an {@link Enumeration} of {@link WebEvent}s applicable for the
     *         given {@link RequestKeys}
     * 
     * @see com.ralrerix.web.beans.WebEventHandler#getWebEventsFromRequest(com.ralrerix.web.beans.RequestKeys)
     */
    public Enumeration getWebEventsFromRequest(RequestKeys keys)
    {
        HashList events = new HashList();
        SimpleList orderedEvents;
        try
        {
            orderedEvents = getOrderedEvents(keys);
        }
        catch (WebException e)
        {
            orderedEvents = new SimpleListObj();
        }
        WebEvent event = null;
        for (int i = 0; i < orderedEvents.size(); i++)
        {
            int eventID = ((Integer) orderedEvents.item(i)).intValue();
            event = getWebEvent(eventID);
            if (event != null)
            {
                events.add(String.valueOf(eventID), event);
            }
        }
        return events.elements();
    }

    /**
     * Returns the type of {@link WebComponent} this handler supports. It is
     * used in {@link #setWebComponent(WebComponent)}
     */
    public Class getSupportedWebComponentType()
    {
        return WebComponent.class;
    }

    /**
     * @see com.ralrerix.web.beans.WebEventHandler#getPendingEvents()
     */
    public SimpleList getPendingEvents()
    {
        if (this._pendingEvents == null)
            this._pendingEvents = new SimpleListObj();
        return this._pendingEvents;
    }

    /**
     * This method makes this handler use the cached web events of the given
     * handler.
     * @param handler The source handler whose events are being used
     */
    void inheritEvents(GenericEventHandler handler)
    {
        // After this call both handlers share the same map instance, so addEvent on either one
        // changes the events of both.
        this._eventMap = handler._eventMap;
    }

    /**
     * This method returns the component targeted by the event source in the
     * given keys.
     */
    protected WebComponent getEventTarget(RequestKeys keys)
    {
        String objectID = keys.getValue(GenericWebEvent.URL_SOURCE_NAME);
        // Everything up to the first dot is dropped, then an optional "aspx." prefix, then the
        // last segment (the event ID). For example, "r.aspx.a.b.2048" becomes "a.b". A missing
        // source key throws NullPointerException.
        int eIndex = objectID.indexOf('.');
        if (eIndex >= 0)
            objectID = objectID.substring(eIndex + 1);
        
        if (objectID.startsWith("aspx."))
        	objectID = objectID.substring("aspx.".length());
        eIndex = objectID.lastIndexOf('.');
        if (eIndex > 0)
            objectID = objectID.substring(0, eIndex);
        return this._component.getRoot().getChild(objectID);
    }
    
    /**
     * Returns whether this handler was marked initialized. <code>true</code> if it was
     * initialized, <code>false</code> otherwise.
     */
    protected boolean isInitialized(){
        return _initialized ;
    }
    
    /**
     * Sets the flag which (if later checked with {@link #isInitialized()}) determines whether the event handler is
     * properly initialized.
     * 
     * @see #isInitialized()
     */
    protected void markInitailized(){
        _initialized = true;
    }
    
    /**
     * @see WebEventHandler#appendRemainingEvent(WebEvent)
     */
    public void appendRemainingEvent(WebEvent event)
    {
        if(_extraEvents == null)
            _extraEvents = new ArrayList<WebEvent>();
        _extraEvents.add(event);
    }
    
    /**
     * Reads the system preference that turns on validation of event parameters.
     */
    private boolean forceValidateParameters()
    {
        boolean forceParameterValidation = false;
        
        try
        {
            Preferences prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
            String validateParameter = prefs != null ? prefs.getValue("forceParameterValidation") : null;
            // Validation is on only when the system preference equals "1", ignoring case. A
            // preferences error leaves it off.
            forceParameterValidation = validateParameter != null && validateParameter.equalsIgnoreCase("1");
        }
        catch (PreferencesException e)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME, "forceValidateParameters", e.getMessage());
        }
        
        return forceParameterValidation;
    }
    
    private void validateParameters(WebEvent webEvent) throws WebException
    {
        Enumeration args = webEvent.getArguments();
        String arg = null;
        while (args.hasMoreElements())
        {
            WebEvent.Argument argument = (WebEvent.Argument) args.nextElement();
            arg = argument.getValue();
            // Arguments that are null or empty are never validated.
            if (!StringUtils.isNotEmpty(arg))
                continue;
            ParameterValidator validator = getValidator(argument);
            if (validator != null && !validator.validate(arg))
            {
                Log.logger.logp(Level.WARNING, CLASSNAME, "validateParameters", "Value "
                        + arg + " for parameter " + argument.getName() + " is illegal.");

                throw new WebException(_component.getBeanContext().getMessages()
                        .getString("mstrWeb.11466"));
            }
        }
    }
    
    private ParameterValidator getValidator(WebEvent.Argument argument) throws WebException
    {
        String paramName = argument.getName();
        String paramType = argument.getType();
        String paramValidator = argument.getValidator();
        ParameterValidator validator = null;
        // A validator is needed only when the argument declares a type or a validator. If one is
        // declared but the factory cannot resolve it, the result is an error rather than skipping
        // validation.
        if (StringUtils.isNotEmpty(paramType) || StringUtils.isNotEmpty(paramValidator))
        {
            validator = ParameterValidatorFactory.getInstance().get(paramType, paramValidator);
            if (validator == null)
            {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getValidator", "Event parameter "
                        + paramName + " is not properly configured: type=" + paramType
                        + ", validator=" + paramValidator);

                throw new WebException("Event parameter is not properly configured on web server.");
            }
        }
        return validator;
    }
    
    /**
     * 
     * Handler for parsing events.eventsXML
     * 
     */
    private class EventsXMLHandler extends AbstractHandler
    {
        private MultipleEventHandler eventHandler = null;
        
        public EventsXMLHandler(MultipleEventHandler eventHandler)
        {
            this.eventHandler = eventHandler;
        }
        
        
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws Exception
        {
            if ("evt".equals(localName))
            {
                // An "arg" element met before any "evt" reaches a handler with no current event
                // and is ignored by MultipleEventStateCallbacks.
                int eId = atts.getIntValue("id");
                String eSrc = atts.getStrValue("src", "");
                if (StringUtils.isEmpty(eSrc))
                {
                    // An event without a src gets the component path plus its ID. This uses the
                    // outer handler's component, so that component must be set.
                    eSrc = _component.getPath() + "." + eId;
                }
                
                this.eventHandler.newEvent(eId, eSrc);
                
            }
            else if ("arg".equals(localName))
            {
                String argName = atts.getStrValue("n", "");
                String argValue = atts.getStrValue("v", "");
                this.eventHandler.eventArgument(argName, argValue);
            }
        }
        
        
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception
        {
            if ("evt".equals(localName))
            {
                this.eventHandler.endEvent();
            }
        }
    }
    
    /**
     * The class represents generic request keys for an event. The request keys
     * is a wrapper of an instance of {@link RequestKeys} belongs to an instance
     * of {@link GenericEventHandler} and an event id.
     */
    public static class GenericEventKeys extends GenericRequestKeys
    {
        private RequestKeys _originalKeys = null;
        private int _eventId = 0;

        protected RequestKeys getOriginalKeys()
        {
            return _originalKeys;
        }

        protected int getEventId()
        {
            return _eventId;
        }

        /**
         * Constructor.
         * 
         * @param keys
         * @param eventId
         */
        protected GenericEventKeys(RequestKeys keys, int eventId)
        {
            _originalKeys = keys;
            _eventId = eventId;
            initializeRequestKeys();
        }

        /**
         * Sets the source path.
         * 
         * @param sourcePath
         */
        void setSourcePath(String sourcePath)
        {
            if (StringUtils.isNotEmpty(sourcePath))
            {
                if (getValueCount(GenericWebEvent.URL_SOURCE_NAME) > 0)
                    remove(GenericWebEvent.URL_SOURCE_NAME);
                add(GenericWebEvent.URL_SOURCE_NAME, sourcePath);
            }
        }

        /*
         * Overridden to return null if the name is invalid.
         */
        public String getValue(String name)
        {
            if (StringUtils.isEmpty(name))
                return null;

            String ret = super.getValue(name);
            // The event-order key is never taken from the original keys, so a per-event key set
            // cannot start another ordering. Every other missing key falls back to the original
            // request.
            if (ret == null && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name))
            {
                // search the original keys
                ret = _originalKeys.getValue(name);
            }
            return ret;
        }

        /*
         * Overridden to return 0 if the name is invalid.
         */
        public int getValueCount(String name)
        {
            if (StringUtils.isEmpty(name))
                return 0;

            int ret = super.getValueCount(name);
            if (ret == 0 && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name))
            {
                // search the original keys
                ret = _originalKeys.getValueCount(name);
            }
            return ret;
        }

        /*
         * Overridden to return null if the name is invalid.
         */
        public Enumeration getValueObject(String name)
        {
            if (StringUtils.isEmpty(name))
                return null;

            Enumeration ret = super.getValueObject(name);
            if ((ret == null || !ret.hasMoreElements()) && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name))
            {
                // search the original keys
                ret = _originalKeys.getValueObject(name);
            }
            return ret;
        }

        /*
         * Overridden to return null if the name is invalid.
         */
        public String getValue(String name, int index)
        {
            if (StringUtils.isEmpty(name))
                return null;

            String ret = super.getValue(name, index);
            if (ret == null && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name))
            {
                // search the original keys
                ret = _originalKeys.getValue(name, index);
            }
            return ret;
        }

        /*
         * Overridden to return null if the name is invalid.
         */
        public Object getValueObject(String name, int index)
        {
            if (StringUtils.isEmpty(name))
                return null;

            Object ret = super.getValueObject(name, index);
            if (ret == null && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name))
            {
                // search the original keys
                ret = _originalKeys.getValueObject(name, index);
            }
            return ret;
        }

        /*
         * Initializes this keys from the original keys.
         */
        protected void initializeRequestKeys()
        {
            int nameCount = _originalKeys.getNameCount();
            String idStr = String.valueOf(_eventId);
            /*
             * Only this event's id is kept; the original event ids are skipped
             * by canAddKey.
             */
            
            add(GenericWebEvent.URL_EVENT_NAME, idStr);
            
            for (int ike = 0; ike < nameCount; ++ike)
            {
                String name = _originalKeys.getName(ike);
     
                if (name == null)
                    continue;
                
                int valueCount = _originalKeys.getValueCount(name);
                if (name.equals(GenericWebEvent.URL_SOURCE_NAME))
                {
                    // With several sources, only the first one whose last segment after the dot
                    // equals this ID is kept. If none matches, the keys have no source at all, and
                    // the getValue fallback still returns the first original source.
                    if (valueCount == 1)
                    {
                        add(name, _originalKeys.getValue(name));
                    }
                    else
                    {
                        for (int i = 0; i < valueCount; i++)
                        {
                            String value = _originalKeys.getValue(name, i);
                            
                            // add event source only if its element name 
                            //(which is after the last dot) equals this event id.
                            int nPos = value.lastIndexOf(".");
                            if (nPos > 0 && idStr.equals(value.substring(nPos + 1)))
                            {
                                add(name, value);
                                break;
                            }
                        }
                    }
                }
                else if (canAddKey(name))
                {
                    for (int i = 0; i < valueCount; i++)
                    {
                        add(name, _originalKeys.getValue(name, i));
                    }
                }
            }

            setInitialized(true);
        }

        /**
         * Checks if the required key can be added. This method only checks if the
         * key is not {@link GenericWebEvent#URL_EVENT_NAME} or
         * {@link GenericWebEvent#URL_EVENT_ORDER_NAME}.
         * 
         * @param name
         *            the name of the key, which is not {@code null}.
         * @return <code>true</code> if the key can be copied from the original keys
         */
        protected boolean canAddKey(String name)
        {
            return !GenericWebEvent.URL_EVENT_NAME.equals(name) && !GenericWebEvent.URL_EVENT_ORDER_NAME.equals(name);
        }
    }
    
}
