package com.ralrerix.web.objects;

/**
 * Interface that must be implemented by any object that owns formats.  It
 * provides access to the supported formats and lets their properties be
 * reverted to the defaults or changed.
 */
public interface WebFormatContainer {

  /**
   * Gets the header format associated with this object.
   * 
   * @return A WebFormat object which defines how the header
   *         will look.
   */
  public WebFormat getHeaderFormat();

  /**
   * Gets the grid format associated with this object.
   * 
   * @return A WebFormat object which defines how the grid
   *         will look.
   */
  public WebFormat getGridFormat();

  /**
   * Gets the subtotal header format associated with this object.
   * 
   * @return A WebFormat object which defines how subtotal 
   *         header of this container will look.
   *         
   * @exception UnsupportedOperationException if subtotal header
   *                                          formats are not supported
   *                                          by this object.
   */
  public WebFormat getSubtotalHeaderFormat() throws UnsupportedOperationException;

  /**
   * Gets the subtotal grid format associated with this object.
   * 
   * @return A WebFormat object which defines how subtotal grid
   *         of this container will look.
   *          
   * @exception UnsupportedOperationException if subtotal grid formats
   *                                          are not supported by this
   *                                          object.
   */
  public WebFormat getSubtotalGridFormat() throws UnsupportedOperationException;

  /**
   * This call sets each format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats
   *
   */
  public void setDefaultFormats();

  /**
   * This call sets each format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   *
   * @param propogateChanges Flag specifying if the change should be
   *                         propogated to the host
   */
  public void setDefaultFormats(boolean propogateChanges);

  /**
   * This call sets the given format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   * 
   * @param formatType The type of WebFormat object to put back to the default
   *         value.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                 used, and it is unsupported.
   */
  public void setDefaultFormat(int formatType)
    throws IllegalArgumentException, UnsupportedOperationException;

  /**
   * This call sets the given format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   *  
   * @param formatType The type of WebFormat object to put back to the default
   *         value.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                     used, and it is unsupported.
   */
  public void setDefaultFormat(int formatType, boolean propogateChanges)
    throws IllegalArgumentException, UnsupportedOperationException;

  /**
   * Sets a single property of the given format type back to its default.
   * 
   * @param formatType The type of WebFormat object who should have the given
   *                   property reverted to its default.
   * @param propSet The property set to of the property that should be reverted.
   * @param propName The property name of the property that should be reverted.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                     used, and it is unsupported.
   */
  public void setDefaultForProperty(int formatType, String propSet, String propName)
    throws IllegalArgumentException, UnsupportedOperationException;

  /**
   * Sets a single property of the given format type back to its default.
   * 
   * @param formatType The type of WebFormat object who should have the given
   *           property reverted to its default.
   * @param propSet The property set to of the property that should be reverted.
   * @param propName The property name of the property that should be reverted.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                     used, and it is unsupported.
   */
  public void setDefaultForProperty(int formatType, String propSet, String propName, boolean propogateChanges)
    throws IllegalArgumentException, UnsupportedOperationException;

  /**
   * Sets a single property of the given format type to the new value provided.
   * 
   * @param formatType The type of WebFormat object whose property is changed.
   * @param propSet The property set of the property.
   * @param propName The property name of the property.
   * @param newValue The new value of the property.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                     used, and it is unsupported.
   */
  public void setFormatProperty(int formatType, String propSet, String propName, String newValue)
    throws IllegalArgumentException, UnsupportedOperationException;

  /**
   * Sets a single property of the given format type to the new value provided.
   *
   * @param formatType The type of WebFormat object whose property is changed.
   * @param propSet The property set of the property.
   * @param propName The property name of the property.
   * @param newValue The new value of the property.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   *
   * @exception IllegalArgumentException Thrown when an unsupported type is
   *                                     passed in
   * @exception UnsupportedOperationException Thrown when a subtotal header/grid type is
   *                                     used, and it is unsupported.
   */
  public void setFormatProperty(int formatType, String propSet, String propName, String newValue, boolean propogateChanges)
    throws IllegalArgumentException, UnsupportedOperationException;
}
