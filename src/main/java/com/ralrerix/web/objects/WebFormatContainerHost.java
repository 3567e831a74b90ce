package com.ralrerix.web.objects;

/**
 * Interface that must be implemented by the host of a
 * WebFormatContainerImpl.
 */
interface WebFormatContainerHost {

  /**
   * Propogates property changes made on a WebFormat
   * object belonging to the container to the host.
   *
   * @param formatType The type of format that was changed
   * @param isDefaultProp True if the property was reverted to the default.
   * @param propertySet The property set of the property to propogate changes for
   * @param property The property to propogate changes for
   * @param value The value of the property to propogate.
   */
  public void propogateChange(int formatType,
                              boolean isDefaultProp,
                              String propertySet,
                              String property,
                              String value);

  /**
   * This call appends format delta information onto this object.
   *
   * @param formatName The name of the format these changes are to be applied to
   * @param propertySet The property set of the property that changed
   * @param propSetID The ID of the property set the changed property comes from
   * @param propSetSize The size of the property set the changed property comes from
   * @param propName The property that changed
   * @param propID The ID of the changed property
   * @param propType The type of the changed property
   * @param propValue The new value of the changed property
   * @param useDef Flag on whether the changed property uses the default property
   */
  public void appendFormatDelta(String formatName,
                                    String propertySet,
                                    String propSetID,
                                    String propSetSize,
                                    String propName,
                                    String propID,
                                    String propType,
                                    String propValue,
                                    boolean useDef);

  // Check to see if subtotal formats are supported by this object
  public boolean checkSubtotalFormatSupport(boolean throwEx) throws UnsupportedOperationException;
}
