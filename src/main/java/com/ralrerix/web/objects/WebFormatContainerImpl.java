package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

/**
 * Container which holds and supports WebFormat objects.  This container is responsible
 * for providing access to the formats it contains, and passes changes on to its
 * WebFormatContainerHost.
 *
 */
class WebFormatContainerImpl implements WebFormatContainer,
                                        WebFormatHost {

  // Fields represent property formats, which should include:
  // header, grid, and subtotal values.
  WebFormatImpl          headerFormat;
  /**
   * Created lazily: null until a getter asks for it or handleFmt reads it in, and only non-null
   * formats are serialized.
   */
  WebFormatImpl          gridFormat;
  WebFormatImpl          subtotalHeaderFormat;
  WebFormatImpl          subtotalGridFormat;

  private WebFormatContainerHost hostContainer;
  private WebObjectsFactory  factory;

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebFormatContainerImpl";

  // Constructor, which adds the user of this container as the holder
  // of this object.
  WebFormatContainerImpl (WebObjectsFactory factory,
                          WebFormatContainerHost hostContainer) {
    super();
    // reset only nulls the formats; it runs before the fields are assigned, so the factory and
    // host are not affected.
    reset();
    this.factory = factory;
    this.hostContainer = hostContainer;
  }

  // Resets this container back to its initial state.  It sets each
  // format field to null.
  void reset() {
    headerFormat        = null;
    gridFormat          = null;
    subtotalHeaderFormat = null;
    subtotalGridFormat  = null;
  }

  // Method is used to check to see if a format exists.  If it does, the current
  // format is returned. If it does not exist, a new one is created.
  WebFormatImpl checkAndRetrieveFormat(WebFormatImpl fmt, int formatType) {

    if (fmt == null) {
      fmt = createFormat(formatType);
    }

    return fmt;
  }

  /**
   * Gets the header format associated with this object.
   * 
   * @return A WebFormat object which defines how the header
   *         will look.
   */
  public WebFormat getHeaderFormat() {
    // The getter creates the format on first use and caches it, so calling a getter makes the
    // format appear in buildXMLBody.
    headerFormat = checkAndRetrieveFormat(headerFormat, 1);
    return headerFormat;
  }

  /**
   * Gets the grid format associated with this object.
   * 
   * @return A WebFormat object which defines how the grid
   *         will look.
   */
  public WebFormat getGridFormat() {
    gridFormat = checkAndRetrieveFormat(gridFormat, 2);
    return gridFormat;
  }

  /**
   * Gets the subtotal header format associated with this object.
   * 
   * @return A WebFormat object which defines how subtotal 
   *         header of this container will look.
   *         
   * @exception UnsupportedOperationException when this object
   *                does not support subtotal formats
   */
  public WebFormat getSubtotalHeaderFormat() throws UnsupportedOperationException {
    // First, check to make sure that subtotal formats are supported.
    hostContainer.checkSubtotalFormatSupport(true);

    // Next, grab the subtotal header format.
    subtotalHeaderFormat = checkAndRetrieveFormat(subtotalHeaderFormat,
      3);

    return subtotalHeaderFormat;
  }

  /**
   * Gets the subtotal grid format associated with this object.
   * 
   * @return A WebFormat object which defines how subtotal grid
   *         of this container will look.
   *
   * @exception UnsupportedOperationException when this object
   *                does not support subtotal formats
   */
  public WebFormat getSubtotalGridFormat() throws UnsupportedOperationException {
    // First, check to make sure that subtotal formats are supported.
    hostContainer.checkSubtotalFormatSupport(true);

    // Next, grab the subtotal grid format.
    subtotalGridFormat = checkAndRetrieveFormat(subtotalGridFormat,
      4);

    return subtotalGridFormat;
  }

  /**
   * This call sets each format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats
   *
   */
  public void setDefaultFormats() {
    setDefaultFormats(false);
  }

  /**
   * This call sets each format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   *
   * @param propogateChanges Flag specifying if the changes should be
   *                         propogated to the host
   */
  public void setDefaultFormats(boolean propogateChanges) {
    final String METHOD = "setDefaultFormats";
    if (Log.logger.isLoggable(Level.FINE)){
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", String.valueOf(propogateChanges));
    }

    setDefaultFormat(1, propogateChanges);
    setDefaultFormat(2, propogateChanges);

    // Called with false so unsupported subtotal formats are skipped quietly instead of throwing,
    // as the subtotal getters would.
    if (hostContainer.checkSubtotalFormatSupport(false)) {
      setDefaultFormat(3, propogateChanges);
      setDefaultFormat(4, propogateChanges);
    }
  }

  /**
   * This call sets the given format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   * 
   * @param formatType The type of WebFormat object to put back to the default
   *         value.
   */
  public void setDefaultFormat(int formatType)
    throws IllegalArgumentException, UnsupportedOperationException {
    setDefaultFormat(formatType, false);
  }

  /**
   * This call sets the given format back to its default state.  It will set each
   * individual property back to the default property, reverting any changes
   * made to the formats.
   *  
   * @param formatType The type of WebFormat object to put back to the default
   *         value.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   */
  public void setDefaultFormat(int formatType, boolean propogateChanges)
    throws IllegalArgumentException, UnsupportedOperationException {
    final String METHOD = "setDefaultFormat";

    try {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.entering(CLASSNAME, METHOD,
          new Object[]{String.valueOf(formatType), String.valueOf(propogateChanges)});
      }

      // Get a pointer to the format that is being altered.
      WebFormat fmt = retrieveFormat(formatType, false);

      if (fmt != null) {
        try {
          WebPropertyGroup propSets = fmt.getPropertySets();
          // Each per-property reset calls retrieveFormat again and reads this same cached format,
          // so nothing new is created inside the loop.
          for (int i=0;i<propSets.size();i++) {
            WebPropertySet curPropSet = propSets.get(i);

            for (int j=0;j<curPropSet.size();j++) {
              // Passes the caller's flag, so with propagation on the host gets one call per
              // property and then a format-wide call below.
              setDefaultForProperty(formatType, curPropSet.getName(), curPropSet.get(j).getName(), propogateChanges);
            }
          }
        } catch (WebObjectsException whc) {
          // ignored
        }
      }

      // Propogate the change to the host if requested.
      if (propogateChanges) {
        // Null property set and name mean the whole format; applyPropogatedChange reads a null
        // property set as "reset the whole format".
        hostContainer.propogateChange(formatType,
                                      true,
                                      null,
                                      null,
                                      null);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.exiting(CLASSNAME, METHOD);
      }
    }
  }

  /**
   * Sets a single property of the given format type back to its default.
   * 
   * @param formatType The type of WebFormat object who should have the given
   *                   property reverted to its default.
   * @param propSet The property set to of the property that should be reverted.
   * @param propName The property name of the property that should be reverted.
   */
  public void setDefaultForProperty(int formatType,
                                    String propSet,
                                    String propName)
                                    throws IllegalArgumentException, UnsupportedOperationException {
    final String METHOD = "setDefaultForProperty";
    try {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.entering(CLASSNAME, METHOD, new Object[]{String.valueOf(formatType),
                                                            propSet, propName});
      }

      setDefaultForProperty(formatType, propSet, propName, false);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.exiting(CLASSNAME, METHOD);
      }
    }
  }

  // Method will retrieve the format of the given type.
  WebFormat retrieveFormat(int formatType, boolean createIfNull) {
    WebFormat fmt;

    // Types 1 to 4 mean header, grid, subtotal header and subtotal grid; they match
    // translateTypeToName.
    switch (formatType) {
      case 1:
        fmt = (createIfNull ? getHeaderFormat() : headerFormat);
        break;
      case 2:
        fmt = (createIfNull ? getGridFormat() : gridFormat);
        break;
      case 3:
        // Verify that the host supports subtotal formats.
        hostContainer.checkSubtotalFormatSupport(true);
        fmt = (createIfNull ? getSubtotalHeaderFormat() : subtotalHeaderFormat);
        break;
      case 4:
        // Verify that the host supports subtotal formats.
        hostContainer.checkSubtotalFormatSupport(true);
        fmt = (createIfNull ? getSubtotalGridFormat() : subtotalGridFormat);
        break;
      default:
        IllegalArgumentException ex =
          new IllegalArgumentException("Unknown format type.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "retrieveFormat", "EXCEPTION", ex);
        throw ex;
    }

    return fmt;
  }

  /**
   * Sets a single property of the given format type back to its default.
   * 
   * @param formatType The type of WebFormat object who should have the given
   *           property reverted to its default.
   * @param propSet The property set to of the property that should be reverted.
   * @param propName The property name of the property that should be reverted.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   */
  public void setDefaultForProperty(int formatType,
                                    String propSet,
                                    String propName,
                                    boolean propogateChanges)
                                    throws IllegalArgumentException, UnsupportedOperationException {

    final String METHOD = "setDefaultForProperty";

    try {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.entering(CLASSNAME, METHOD,
          new Object[]{String.valueOf(formatType), propSet, propName, String.valueOf(propogateChanges)});
      }

      // Get a pointer to the format that is being altered.
      WebFormat fmt = retrieveFormat(formatType, true);

      // Mark the property as using its default value.
      try {
        fmt.setUseDefault(propSet, propName, true);
      } catch (WebObjectsException whc) {
        // Checked errors from the format are turned into an unchecked exception that keeps the
        // original error code, to fit the interface signature.
        WebObjectsRuntimeException ex = new WebObjectsRuntimeException(whc.getMessage(), whc.getErrorCode());
        Log.logger.logp(Level.SEVERE, CLASSNAME, "setDefaultForProperty", "EXCEPTION", ex);
        throw ex;
      }

      // Check the propogateChanges flag.  If true, the change is propogated to the host.
      if (propogateChanges) {
        hostContainer.propogateChange(formatType,
                                      true,
                                      propSet,
                                      propName,
                                      null);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.exiting(CLASSNAME, METHOD);
      }
    }
  }

  /**
   * Sets a single property of the given format type to the new value provided.
   * 
   * @param formatType The type of WebFormat object whose property is changed.
   * @param propSet The property set of the property.
   * @param propName The property name of the property.
   * @param newValue The new value of the property.
   */
  public void setFormatProperty(int formatType,
                                String propSet,
                                String propName,
                                String newValue)
                                throws IllegalArgumentException, UnsupportedOperationException {
    setFormatProperty(formatType, propSet, propName, newValue, false);
  }

  /**
   * Sets a single property of the given format type to the new value provided.
   *
   * @param formatType The type of WebFormat object whose property is changed.
   * @param propSet The property set of the property.
   * @param propName The property name of the property.
   * @param newValue The new value of the property.
   * @param propogateChanges Determine if property changes should be
   *                         propogated to the host or not.
   */
  public void setFormatProperty(int formatType,
                                String propSet,
                                String propName,
                                String newValue,
                                boolean propogateChanges)
                                throws IllegalArgumentException, UnsupportedOperationException {

    final String METHOD = "setFormatProperty";

    try {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.entering(CLASSNAME, METHOD, new Object[]{String.valueOf(formatType),
                                                            propSet, propName, newValue,
                                                            String.valueOf(propogateChanges)});
      }

      // Get a pointer to the format that is being altered.
      WebFormat fmt = retrieveFormat(formatType, true);

      // Set the new value on the property.
      try {
        fmt.setValue(propSet, propName, newValue);
      } catch (WebObjectsException whc) {
        WebObjectsRuntimeException ex =
          new WebObjectsRuntimeException(whc.getMessage(), whc.getErrorCode());
        Log.logger.logp(Level.SEVERE, CLASSNAME, "setFormatProperty", "EXCEPTION", ex);
        throw ex;
      }

      // Check the propogateChanges flag.  If true, the change is propogated to the host.
      if (propogateChanges) {
        hostContainer.propogateChange(formatType,
                                      false,
                                      propSet,
                                      propName,
                                      newValue);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)){
        Log.logger.exiting(CLASSNAME, METHOD);
      }
    }
  }

  WebFormatImpl createFormat(String type) {
    return WebFormatFactory.createFormat(factory.getIServerSession(),
                                         type,
                                         this);
  }

  WebFormatImpl createFormat(int type) {
    return createFormat(translateTypeToName(type));
  }

  // Translates the type into the format name used to create the format.
  String translateTypeToName(int type) {
    String formatName;

    switch (type) {
      case 1:
        formatName = "header_format";
        break;
      case 2:
        formatName = "grid_format";
        break;
      case 3:
        formatName = "subtotal_header_format";
        break;
      case 4:
        formatName = "subtotal_grid_format";
        break;
      default:
        // Other methods reject an unknown type with IllegalArgumentException; this one throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Format Type " + type + " not supported.");
    }

    return formatName;
  }

  // Handles an individual fmt element, by attempting to read in the element
  // using a Format class.
  void handleFmt(SAXSupport sax, String fmtName, AttributesXt attrs)
      throws SAXSupportException {

    // Any format already held under this name is replaced by a new one, not merged with it.
    if ("header_format".equals(fmtName)) {
      headerFormat = createFormat(fmtName);
      headerFormat.handleFmt(sax, attrs);
    } else if ("grid_format".equals(fmtName)) {
      gridFormat = createFormat(fmtName);
      gridFormat.handleFmt(sax, attrs);
    } else if ("subtotal_header_format".equals(fmtName)) {
      subtotalHeaderFormat = createFormat(fmtName);
      subtotalHeaderFormat.handleFmt(sax, attrs);
    } else if ("subtotal_grid_format".equals(fmtName)) {
      subtotalGridFormat = createFormat(fmtName);
      subtotalGridFormat.handleFmt(sax, attrs);
    } else {
      Log.logger.logp(Level.WARNING, CLASSNAME, "handleFmt", "Unknown format type encountered");
    }
  }

  // Builds out the XML body by processing all available formats the
  // container holds.
  void buildXMLBody(WebXMLBuilder xml) {
    if (headerFormat != null) {
      headerFormat.buildXMLBody(xml);
    }
    if (gridFormat != null) {
      gridFormat.buildXMLBody(xml);
    }
    if (subtotalHeaderFormat != null) {
      subtotalHeaderFormat.buildXMLBody(xml);
    }
    if (subtotalGridFormat != null) {
      subtotalGridFormat.buildXMLBody(xml);
    }
  }

  // Will build out the OI information.  In this case, the format has
  // no OI references so it will be stubbed out as a no op.
  void buildOis(WebXMLBuilder xml) {
    // no op
  }

  /**
   * Passes the change of the given property of the given format
   * to the host as a format delta.
   * 
   * @param format The format that contains the property
   * @param propertyObj The property that changed
   */
  public void generateFormatDelta(WebFormat format, WebPropertyObj propertyObj) {
    WebPropertySet propSet = propertyObj.getPropertySet();
    // All numeric fields go to the host as strings; the set size is the property count at the time
    // of the change.
    hostContainer.appendFormatDelta(((WebFormatImpl)format).getFormatName(),
                                    propSet.getName(),
                                    propSet.getID(),
                                    String.valueOf(propSet.size()),
                                    propertyObj.getName(),
                                    String.valueOf(propertyObj.getID()),
                                    String.valueOf(propertyObj.getType()),
                                    propertyObj.getValue(),
                                    propertyObj.getUseDefault());
  }

  /**
   * Gets the factory this container was created with.
   */
  public final WebObjectsFactory getFactory() {
    return factory;
  }

  // Applies a propogated change onto the formats.
  void applyPropogatedChange(int formatType,
                             boolean isDefault,
                             String propertySet,
                             String property,
                             String value,
                             boolean showMessage) {

    // Attempt to apply the changes onto the given format.
    // First check the isDefault param to see what should be done.
    if (isDefault) {
      // A non-null property set needs a property name; a null property set, whatever the name,
      // resets the whole format.
      if (propertySet != null) {
        if (property == null) {
          throw new IllegalArgumentException("Property Name missing");
        }
        setDefaultForProperty(formatType, propertySet, property, showMessage);
      } else {
        setDefaultFormat(formatType, showMessage);
      }
    } else {
      // The non-default path does not check for nulls; they go straight to the format's setValue.
      setFormatProperty(formatType, propertySet, property, value, showMessage);
    }
  }
}
