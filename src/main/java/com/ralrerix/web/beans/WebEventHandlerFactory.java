package com.ralrerix.web.beans;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

  /**
   * WebEventHandlerFactory instantiates the appropriate subclass of
   * WebEventHandler, and loads all of its events from mdBeanEvents.xml
   */
  public class WebEventHandlerFactory extends AbstractEventHandlerFactory implements EnumEventHandlerTypes {

    /**
     * Lazily created singleton. It is only read and written inside the synchronized getInstance,
     * so the class lock guards it.
     */
    private static WebEventHandlerFactory _instance = null;

    private static final String CLASSNAME = WebEventHandlerFactory.class.getName();

    private WebEventHandlerFactory() {

    }

    /**
     * getInstance returns an instance of the event handler factory class after
     * the factory loaded all of its events handlers from <code>mdBeanEvents.xml</code>.
     *
     * @return the <code>WebEventHandlerFactory</code> object
     */
    public static synchronized WebEventHandlerFactory getInstance() {
      final String METHOD = "getInstance";
      WebEventHandlerFactory ehf;

      if (_instance == null) {
        // The instance is stored before the configuration loads. If loading fails, the partly or
        // wholly empty factory is kept and later calls return it without trying again.
        _instance = new WebEventHandlerFactory();

        try {
          // A missing resource, malformed XML or read error is only logged at SEVERE, so callers
          // always get a non-null factory.
          InputStream is = FileFinder.getResourceAsStream("mdBeanEvents.xml");
          Document doc = DOMSupport.newInstance().parse(is);
          _instance.initEventHandlers(doc);
        }
        catch (FileNotFoundException fnf) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", fnf);
        } catch (XMLSupportException xse) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", xse);
        } catch (IOException ioe) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ioe);
        }
      }
      ehf = _instance;

      // The check skips building the log record when FINE is off.
      if ( Log.logger.isLoggable(Level.FINE) ) {
        Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", ehf);
      }

      return ehf;
    }

    /**
     * newEventHandler returns an event handler with the specified type of event
     * handler.
     *
     * @param type identifies the type of event handler.
     * @return an instance of the new event handler object
     *
     * newEventHandler(int) is equivalent to
     * newEventHandler(int, true);
     */
    public WebEventHandler newEventHandler(int type) {
        final String METHOD = "newEventHandler";
        WebEventHandler eventHandler = null;
        try {
            if ( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.entering(CLASSNAME, METHOD, new Object[] {String.valueOf(type)});
            }
            eventHandler = newEventHandler(type, true);
            return eventHandler;
        }
        finally {
            if ( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.exiting(CLASSNAME,
                                   METHOD,
                                   eventHandler);
            }
        }
    }

    /**
     *
     * @return Returns a multiple events handler object.
     */
    public GenericMultipleEvents newMultipleEventHelper() {
        // Type 1024 maps to a plain GenericEventHandler in createEventHandler. The event 1024001
        // it holds is cast to GenericMultipleEvents, and a different event class would throw
        // ClassCastException.
        WebEventHandler geh = getEventHandler(1024);

        return (GenericMultipleEvents) geh.getWebEvent(
                1024001);
    }

    /**
     * newEventHandler returns an event handler with the specified type of event
     * handler.
     *
     * @param type identifies the type of event handler.
     * @param multipleRows if true, a clone of the registered event handler of
     *                    this type is returned when one exists; otherwise a
     *                    new event handler is created.
     * @return an instance of the new event handler object
     */
    public WebEventHandler newEventHandler(int type, boolean multipleRows) {
        final String METHOD = "newEventHandler";
        WebEventHandler eventHandler = null;

        try {
            if ( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.entering(CLASSNAME, METHOD, new Object[] {String.valueOf(type), String.valueOf(multipleRows)});
            }

            // With multipleRows, callers get a clone of the handler registered from
            // mdBeanEvents.xml instead of the shared registered instance.
            if( multipleRows ) {
                // This cast requires every registered handler to be a GenericEventHandler,
                // otherwise ClassCastException is thrown.
                GenericEventHandler geh = (GenericEventHandler)getEventHandler(type);

                if( geh != null) {
                    eventHandler = (WebEventHandler) geh.clone();
                    return eventHandler;
                }
            }

            // Reached when multipleRows is false or no handler of this type is registered. The new
            // handler holds none of the events loaded from the configuration file.
            eventHandler = createEventHandler(type);

            if ( eventHandler instanceof GenericEventHandler ) {
                ((GenericEventHandler)eventHandler).markInitailized();
            }

            return eventHandler;
        } finally {
            if ( Log.logger.isLoggable(Level.FINE) ) {
                Log.logger.exiting(CLASSNAME, METHOD, eventHandler);
            }
         }
    }

    /**
     * Initialize the specific kind of event handler:
     * 1) create the instance of event handler based on the corresponding type;
     * 2) add the corresponding element node to the given event handler
     */
    protected WebEventHandler initEventHandler(int type, Element eventRoot) {

        // Type 1 has no handler of its own. Its events are copied into the handlers of types 2, 4
        // and 32, and null is returned.
        switch(type) {
            case 1:
                addEventsToSubHandlers(type, eventRoot);
                return null;
            default:
                // Reusing an already registered handler lets several configuration entries of the
                // same type add their events to one handler.
                WebEventHandler wdeh = getNewEventHandler(type);
                if(wdeh != null) {
                    ((GenericEventHandler)wdeh).addEvents(eventRoot);
                }
                return wdeh;
        }
    }

    /**
     * Events of handler type 1 are added to the event handlers of
     * types 2, 4 and 32.
     */
    private void addEventsToSubHandlers(int origHandlerType, Element eventRoot) {

        // Only type 1 is fanned out. Any other type passed here does nothing.
        switch(origHandlerType) {
            case 1:
                ((GenericEventHandler)getNewEventHandler(2)).addEvents(eventRoot);
                ((GenericEventHandler)getNewEventHandler(4)).addEvents(eventRoot);
                ((GenericEventHandler)getNewEventHandler(32)).addEvents(eventRoot);
                break;
         }
    }

    /**
     * Returns the registered event handler of the given type, creating
     * one if none is registered.
     *
     * @return event handler of specific type.
     */
     private WebEventHandler getNewEventHandler(int type) throws IllegalArgumentException {
        final String METHOD = "getNewEventHandler";
        // A registered handler is returned as is, so events added to it accumulate across calls.
        WebEventHandler wdeh = getEventHandler(type);

        //if the event handler parsed from the config file is null, create a new one
        if(wdeh == null) {
            wdeh = createEventHandler(type);

            if(wdeh == null) {
                IllegalArgumentException iae = new IllegalArgumentException("Unknown event handler type " + type);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD,
                                "EXCEPTION", iae);
                throw iae;
            }
        }

        return wdeh;
     }

    /**
     * This method is to construct an instance of the event handler based on the given type.
     * If it doesn't recognize the type, it will construct an instance of GenericEventHandler
     * with that handler type.
     */
    WebEventHandler createEventHandler(int type) {
        WebEventHandler eventHandler = null;

        // Fixed mapping from handler type code to implementation class. Adding a type means adding
        // a case here.
        switch (type) {
            case 4:
                eventHandler = new ReportEventHandlerImpl();
                break;
            case 2048:
                eventHandler = new RWEventHandlerImpl();
                break;
            case 32:
                eventHandler = new DocumentEventHandlerImpl();
                break;
            case 2:
                eventHandler = new FolderEventHandlerImpl();
                break;
            case 16:
                eventHandler = new InboxEventHandlerImpl();
                break;
            case 8:
                eventHandler = new PromptsEventHandlerImpl();
                break;
            case 4096:
                eventHandler = new ViewEventHandlerImpl();
                break;
            case 64:
                eventHandler = new AddressListEventHandlerImpl();
                break;
            case 128:
                eventHandler = new SubscriptionFolderEventHandlerImpl();
                break;
            case 256:
                eventHandler = new SubscriptionEventHandlerImpl();
                break;
            case 512:
                eventHandler = new ScheduleEventHandlerImpl();
                break;
            case 4097:
                eventHandler = new PromptDefinitionEventHandlerImpl();
                break;
            case 262144:
                eventHandler = new ExpressionEventHandlerImpl();
                break;
            case 524288:
                eventHandler  = new SecurityFilterEventHandler();
                break;
            case 65536:
                eventHandler = new UserBeanEventHandler();
                break;
            case 16384:
                eventHandler = new UserEntitiesBeanEventHandler();
                break;
            case 131072:
                eventHandler = new UserSearchBeanEventHandler();
                break;
            case 8192:
                eventHandler = new UserGroupBeanEventHandler();
                break;
            // Type 1024 gets a GenericEventHandler without setHandlerType, unlike the default
            // branch.
            case 1024:
                eventHandler = new GenericEventHandler();
                break;
            case 4107:
                eventHandler = new AttributeEventHandler();
                break;
            // Unlisted types are never rejected. They get a GenericEventHandler tagged with the
            // requested type, so this method does not return null.
            default:
                GenericEventHandler geh = new GenericEventHandler();
                geh.setHandlerType(type);
                eventHandler = geh;
                break;
        }

        return eventHandler;
    }
}
