package com.ralrerix.web.objects;

/**
 * Holds information necessary to format text/cells in a report grid.
 * A format is composed of a collection of property sets, which in turn
 * is made of a collection of properties.
 */
public interface WebFormat extends WebObjectInfo {

  /**
   * Returns the value of the given property in the given property
   * set.
   * 
   * @param propSet The name of the property set containing the property to
   *                retrieve
   * @param propName The name of the property to retrieve data from
   * 
   * @return The value of the given property
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                given property's value.
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   */
  public String getValue(String propSet, String propName)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Returns the value of the given property in the given property
   * set, or the given default value.
   * 
   * @param propSet The name of the property set containing the property to
   *                retrieve
   * @param propName The name of the property to retrieve data from
   * @param defaultValue The default value
   * 
   * @return The value of the given property, or the given default
   */
  public String getValue(String propSet, String propName, String defaultValue);

  /**
   * Returns the value of the given property in the given property
   * set as an int.
   *
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * 
   * @return The value of the given property
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted to an integer
   */
  public int getIntValue(String propSet, String propName)
    throws WebObjectsException, IllegalArgumentException, NumberFormatException;

  /**
   * Returns the value of the given property in the given property
   * set as an int, or the given default value.
   * 
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * @param defaultValue The default value
   * 
   * @return The value of the given property.
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                property's value
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted to an int
   */
  public int getIntValue(String propSet, String propName, int defaultValue)
    throws WebObjectsException, NumberFormatException;

  /**
   * Returns the value of the given property in the given property
   * set as a boolean.
   *              
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * 
   * @return The value of the given property.
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                given property's value.
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted
   */
  public boolean getBoolValue(String propSet, String propName)
    throws WebObjectsException, IllegalArgumentException, NumberFormatException;

  /**
   * Returns the value of the given property in the given property
   * set as a boolean, or the given default value.
   * 
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * @param defaultValue The default value
   * 
   * @return The value of the given property.
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                given property's value.
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted
   */
  public boolean getBoolValue(String propSet, String propName, boolean defaultValue)
    throws WebObjectsException, NumberFormatException;

  /**
   * Sets the value of a property in the given property set.
   *
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property whose value is set
   * @param value The new value of of the property
   * 
   * @exception WebObjectsException Thrown when an error occurs while setting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when a parameter is invalid
   */
  public void setValue(String propSet, String propName, String value)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Sets the value of a property in the given property set.
   *
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property whose value is set
   * @param value The new value for the property
   * 
   * @exception WebObjectsException Thrown when an error occurs while setting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when a parameter is invalid
   */
  public void setValue(String propSet, String propName, int value)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Sets the value of a property in the given property set.
   *
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property whose value is set
   * @param value The new value for the property
   * 
   * @exception WebObjectsException Thrown when an error occurs while setting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when a parameter is invalid
   */
  public void setValue(String propSet, String propName, boolean value)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Sets the value of a property in the given property set if the new value is
   * not empty.
   *
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property whose value is set
   * @param value The new value of the property.
   * 
   * @exception WebObjectsException Thrown when an error occurs while setting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when a parameter is invalid
   */
  public void setIfNotEmpty(String propSet, String propName, String value)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Returns whether this property is set to use the default value, rather than its own value.
   * 
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property to check
   * 
   * @return True if this property is set to use the default value, or
   *         false if it is not.
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the given
   *                                property's value
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   */
  public boolean getUseDefault(String propSet, String propName)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Sets whether this property should use the default value, rather than its own value.
   * 
   * @param propSet The name of the property set containing the property
   * @param propName The name of the property to change
   * @param value Determines whether this property should use the default value
   * 
   * @exception WebObjectsException Thrown when an error occurs while setting the given
   *                                property
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   */
  public void setUseDefault(String propSet, String propName, boolean value)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Returns whether this property set exists in this format.
   * 
   * @param propSet The name of the property set to check
   * 
   * @return True if this format contains the given property set, or
   *         false if it does not.
   */
  public boolean hasPropertySet(String propSet);

  /**
   * Checks whether a particular property exists on the given property set.
   * 
   * @param propSet The name of the property set to check for the property
   * @param propName The name of the property whose existence is to be checked
   * 
   * @return True if the property exists, false otherwise.
   */
  public boolean hasProperty(String propSet, String propName);

  /**
   * Gets a reference to the default WebFormat for this type of format.
   * 
   * @return The WebFormat containing the default values for this format
   */
  public WebFormat getDefinition();

  /**
   * Returns the value of the given property in the given property
   * set as a float.
   *
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * 
   * @return The value of the given property
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                property's value
   * @exception IllegalArgumentException Thrown when the propSet or propName parameters
   *                                     are invalid
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted to a float
   */
  public float getFloatValue(String propSet, String propName)
    throws WebObjectsException, IllegalArgumentException, NumberFormatException;

  /**
   * Returns the value of the given property in the given property
   * set as a float, or the given default value.
   * 
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to retrieve
   * @param defaultValue The default value
   * 
   * @return The value of the given property.
   * 
   * @exception WebObjectsException Thrown when an error occurs while getting the
   *                                property's value
   * @exception NumberFormatException Thrown when the value of the property can not
   *                                  be converted to a float
   */
  public float getFloatValue(String propSet, String propName, float defaultValue)
    throws WebObjectsException, NumberFormatException;

  /**
   * Retrieves an iterator to iterate through all the property sets in the format
   * 
   * @return An iterator of the property sets
   */
  public WebFormatIterator getIterator();

  /**
   * Determines if a property set of this format equals the one of another format.
   * 
   * @param otherFormat The format to compare with
   * @param propSet Name of the property set to compare
   * 
   * @return True if the two property sets are equal, or false if they are
   *         not.
   */
  public boolean propertySetEqual(WebFormat otherFormat, String propSet);

  /**
   * Determines if the given property has a value of its own in this format.
   *
   * @param propSet The name of the property set to retrieve a property from
   * @param propName The name of the property to check for
   * 
   * @return True if the property has a value of its own, or false if it does
   *         not.
   */
  public boolean hasOwnProperty(String propSet, String propName);

  /**
   * This method generates the delta for the format.
   * 
   * @param delta The delta structure that should be modified
   * @param changedOnly Flag passed to the delta generation
   */
  public void generateDeltaBody(RWDelta delta, boolean changedOnly);
}
