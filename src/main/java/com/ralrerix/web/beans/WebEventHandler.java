package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;

import java.util.Enumeration;

/**
 * Builds the list of events that a bean supports and handles the user actions associated with
 * those events.
 */
public interface WebEventHandler {

  /**
   * Gets a registered WebEvent by its ID.
   * 
   * @param eventID The ID of the WebEvent desired.
   */
  WebEvent getWebEvent(int eventID);

  /**
   * Handles an event request.
   * 
   * @param keys The RequestKeys to handle.
   * @throws WebException This is thrown if there is a problem handling the events.
   */
  boolean handleRequest(RequestKeys keys) throws WebException;


  /**
   * Processes the events of the current request.
   * 
   * @param keys The RequestKeys representing the current request.
   */
  boolean processRequest(RequestKeys keys) throws WebException;


  /**
   * Handles a request delegated from a parent WebEventHandler.
   * 
   * @param keys RequestKeys inside the event
   * @throws WebException if there is a problem handling the request
   */
  boolean delegateRequest(RequestKeys keys) throws WebException;

  /**
   * Gets the WebComponent associated with this instance.
   */
  WebComponent getWebComponent();

  /**
   * Sets the WebComponent associated with this instance.
   * 
   * @param component
   */
  void setWebComponent(WebComponent component);


  /**
   * Adds the WebEvents described by the given XML string.
   * 
   * @param events
   */
  void addEventsFromXML(String events);


  /**
   * Adds a single WebEvent to the handler.
   * 
   * @param event the WebEvent to add to the WebEventHandler's collection
   */
  void addEvent(WebEvent event);


  /**
   * Returns the type of the WebEventHandler.
   */
  int getHandlerType();


  /**
   * Gets the currently registered events.
   */
  Enumeration getWebEvents();


  /**
   * Gets the registered events for a given set of RequestKeys.
   */
  Enumeration getWebEventsFromRequest(RequestKeys keys);


  /**
   * Gets the WebComponent interface type supported by this
   * {@link com.ralrerix.web.beans.WebEventHandler} instance.
   * 
   * @return The WebComponent interface supported by this
   *         {@link com.ralrerix.web.beans.WebEventHandler} instance.
   */
  Class getSupportedWebComponentType();


  /**
   * Gets the pending events used for parent-child WebEventHandler communication.
   * 
   * @return the pending events
   */
  SimpleList getPendingEvents();

  /**
   * Appends an event that remains to be processed.
   * 
   * @param event currently active WebEvent
   */
  void appendRemainingEvent(WebEvent event);

}
