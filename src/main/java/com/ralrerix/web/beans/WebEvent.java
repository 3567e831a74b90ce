package com.ralrerix.web.beans;

import java.util.Enumeration;

/**
 * Represents a basic event in the web world.
 */
public interface WebEvent {

  /**
   * Returns the ID identifying this event.
   * 
   * @return the ID of the event.
   */
  int getID();

  /**
   * Sets the ID of the event.
   * 
   * @param eventID the ID to give the event.
   */
  void setID(int eventID);

  /**
   * Returns the name identifying this event.
   * 
   * @return the name of the event.
   */
  String getName();

  /**
   * Gets the name of an argument when supplied the eventArgumentID.
   * 
   * @param eventArgumentID An eventArgumentID associated with the WebEvent.
   * @return The name of the argument that needs to be requested in the query string.
   */
  String getArgumentName(int eventArgumentID);

  /**
   * Gets the name of an argument when supplied the eventArgumentID.
   * 
   * @param eventArgumentID An eventArgumentID associated with the WebEvent.
   * @param index The index of the event argument with the given ID whose name should be returned.
   * @return The name of the argument that needs to be requested in the query string.
   */
  String getArgumentName(int eventArgumentID, int index);

  /**
   * Sets the value of an argument.
   * 
   * @param eventArgumentID the ID of the argument to set the value for.
   * @param value the value of the argument.
   */
  void setArgumentValue(int eventArgumentID, String value);

  /**
   * Sets the value of an argument.
   * 
   * @param eventArgumentID the ID of the argument to set the value for.
   * @param index of arguments
   * @param value the value of the argument.
   */
  void setArgumentValue(int eventArgumentID, int index, String value);

  /**
   * Gets the value of an argument.
   * 
   * @param eventArgumentID the ID of the argument.
   * @return the argument value
   */
  String getArgumentValue(int eventArgumentID);

  /**
   * Gets the value of an argument.
   * 
   * @param eventArgumentID the ID of the argument.
   * @param index index of event argument value
   * @return String value
   */
  String getArgumentValue(int eventArgumentID, int index);


  /**
   * Gets the number of values of an argument.
   * 
   * @param eventArgumentID the ID of the argument.
   * @return number of values for the given id
   */
  int getArgumentValueCount(int eventArgumentID);

  /**
   * Gets the source of this event.
   * 
   * @return returns the source of the event.
   */
  WebComponent getSource();

  /**
   * Sets the source of this event.
   * 
   * @param component the source of the event.
   */
  void setSource(WebComponent component);

  /**
   * Returns the path associated with this event.
   * 
   * @return the source path of the event.
   */
  String getSourcePath();

  /**
   * Sets the path associated with this event.
   * 
   * @param path the path of the event.
   */
  void setSourcePath(String path);

  /**
   * Returns this event as a URL link.
   * 
   * @return the event as a URL link.
   */
  String getURLLink();


  /**
   * Returns this event as a URL link.
   * 
   * @return the event as a URL link.
   */
  String getURLLink(int format);

  /**
   * Returns this event as hidden inputs.
   */
  String getHiddenInputs(int p0, int p1);

  /**
   * Returns the query string parameters for this event.
   * 
   * @return the parameters for this event as a URL.
   */
  String getURLParameters();

  /**
   * Gets the arguments.
   * 
   * @return the arguments.
   */
  Enumeration getArguments();

  /**
   * Initializes the event values from an XML String.
   * 
   * @param xmlValues the XML representing the values for the event.
   * @return true if the event initialized successfully.
   */
  boolean initFromXML(String xmlValues);

  /**
   * Gets the target window for the event.
   * 
   * @return the target window name.
   */
  String getTargetWindow();

  /**
   * Sets the target window name.
   * 
   * @param targetWindow the target window name.
   */
  void setTargetWindow(String targetWindow);

  /**
   * Initializes the event arguments from the keys.
   * 
   * @param keys the RequestKeys containing the arguments.
   */
  void initFromKeys(RequestKeys keys);

  /**
   * Returns the key for the deprecation message of the event.
   * 
   * @return the key for the deprecation message of the event, or null if there is none.
   */
  String getDeprecatedMessage();

  /**
   * Returns a simple String representing the values of an event.
   * 
   * @return The state of the event.
   */
  String getFlatState();

  /** Adds an argument with the given id, name and value. */
  void putArgument(int argID, String argName, String argValue);

  /** Put the int in the value, not the String */
  void putArgument(int argID, String argName, int argValue);

  /**
   * Describes one declared argument of an event: its ID, name, value, index, type and validator,
   * and whether it is required, given both as a boolean and as an int.
   */
  public interface Argument {

    int getID();

    String getName();

    boolean isRequired();

    int getRequired();

    String getValue();

    int getIndex();

    String getType();

    String getValidator();
  }

  /** Add a URL Argument Id independent of a value. */
  void putArgument(int argID, String argName);

}
