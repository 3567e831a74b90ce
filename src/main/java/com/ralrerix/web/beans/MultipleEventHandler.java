package com.ralrerix.web.beans;

//General interface for handling different types of events with their arguments
interface MultipleEventHandler {
  /**
   * Starts an event; arguments that follow apply to it until endEvent is called.
   */
  void newEvent(int eventType, String eventInstanceID);
  void eventArgument(String argName, String argValue);
  void endEvent();
}
