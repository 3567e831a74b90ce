package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IntWrapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class holds the methods of the WebResultWindow class
 * 
 * @see com.ralrerix.web.objects.WebResultWindow
 */
class WebResultWindowImpl implements WebResultWindow {
  //---------------------- Fields
  /**
   * Class name.
   */
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebResultWindowImpl"; //$NON-NLS-1$

  /**
   * Objects factory.
   */
  private WebObjectsFactory factory;

  /**
   * Read only flag.
   */
  private boolean readOnly;

  /**
   * Instance that owns this result window.
   */
  private WebReportInstanceImpl ownerInstance;

  /**
   * Starting row of the grid.
   */
  private int gridStartRow;

  /**
   * The maximun number of rows contained in the grid pane.
   */
  private int gridMaxRows;

  /**
   * The starting column of the grid pane, the left most visible columns.
   */
  private int gridStartCol;

  /**
   * The maximum number of columns contained in the grid pane.
   */
  private int gridMaxCols;

  /**
   * The first row contained in the graph.
   */
  private int graphStartRow;

  /**
   * The maximum number of rows contained in the graph.
   */
  private int graphMaxRows;

  /**
   * The starting column of the graph pane.
   */
  private int graphStartCol;

  /**
   * The maximum number of columns within the graph.
   */
  private int graphMaxCols;

  /**
   * The maximum number of data points in the row axis for graphs
   */
  private int graphMaxDataPointsRows;
  
  /**
   * The maximum number of data points in the column axis for graphs
   */  
  private int graphMaxDataPointsCols;

  /**
   * The row mode for the grid
   */
  private int gridRowMode;

  /**
   * The column mode for the grid
   */
  private int gridColMode;
  
  
  
  /**
   * Indicates if the GridStartRow was changed.
   */
  private boolean isGridStartRowChanged;

  /**
   * Indicates if GridMaxRows was changed.
   */
  private boolean isGridMaxRowsChanged;

  /**
   * Indicates if GridStartCol was changed.
   */
  private boolean isGridStartColChanged;

  /**
   * Indicates if GridMaxCols was changed.
   */
  private boolean isGridMaxColsChanged;

  /**
   * Indicates if GraphStartRow was changed.
   */
  private boolean isGraphStartRowChanged;

  /**
   * Indicates if GraphMaxRows was changed.
   */
  private boolean isGraphMaxRowsChanged;

  /**
   * Indicates if GraphStartCol was changed.
   */
  private boolean isGraphStartColChanged;

  /**
   * Indicates if GraphMaxCols was changed.
   */
  private boolean isGraphMaxColsChanged;

  /*
   * Indicates if GridRowMode was changed.
   * 
   */
  private boolean isGridRowModeChanged;

  /**
   * Indicates if GridColMode was changed.
   */
  private boolean isGridColModeChanged;

  /**
   * Indicates the default starting property for row and columns.
   */
  private static final int DEFAULT_START = 1;

  /**
   * Indicates the default max property for row and columns.
   */
  private static final int DEFAULT_MAX = -1;

  /**
   * flag indicates whether to notify the owner
   */
  private boolean notifyOwner = true;

  //---------------------- Constructor

  /**
   * Class constructor.
   * 
   * @param factory Objects factory
   * @param ownerInstance Instance that owns this result window
   * @exclude
   */
  WebResultWindowImpl(WebObjectsFactory factory, WebReportInstanceImpl ownerInstance) {
    this.factory = factory;
    this.readOnly = false;
    this.ownerInstance = ownerInstance;
    reset();
  }

  /*
   * Creates a result window without an owner instance.
   */
  WebResultWindowImpl(WebObjectsFactory factory) {
    this(factory, null);
  }

  
  
  //---------------------- Public Methods
  
  /**
   * Method that clears the properties of this object.
   * 
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void clear() throws UnsupportedOperationException {
    final String METHOD_NAME = "clear"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME);
      }
      if (readOnly) {
        UnsupportedOperationException uoe = new UnsupportedOperationException(
            "Cannot modify a read-only object"); //$NON-NLS-1$
        Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "EXCEPTION", //$NON-NLS-1$
            uoe);
        throw uoe;
      }
      // The owner is told before the reset, so it is notified even if every property already holds
      // its default.
      if (ownerInstance != null) {
        this.ownerInstance.resultWindowChanged();
      }
      // Resetting also clears all changed flags, so a following changed-only getXML writes an
      // empty wds element.
      reset();
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  /**
   * Reset all property of result window
   */
  private void reset() {
    gridStartRow = DEFAULT_START;
    gridMaxRows = DEFAULT_MAX;
    gridStartCol = DEFAULT_START;
    gridMaxCols = DEFAULT_MAX;
    graphStartRow = DEFAULT_START;
    graphMaxRows = DEFAULT_MAX;
    graphStartCol = DEFAULT_START;
    graphMaxCols = DEFAULT_MAX;
    // The data-point limits reset to -1, which buildXMLForExtParams treats as "not set".
    graphMaxDataPointsCols = -1;
    graphMaxDataPointsRows = -1;
    // Both modes reset to DEFAULT_START, so the mode setters ignore an explicit value of 1 after a
    // reset.
    gridRowMode = DEFAULT_START;
    gridColMode = DEFAULT_START;
    isGridStartRowChanged = false;
    isGridMaxRowsChanged = false;
    isGridStartColChanged = false;
    isGridMaxColsChanged = false;
    isGraphStartRowChanged = false;
    isGraphMaxRowsChanged = false;
    isGraphStartColChanged = false;
    isGraphMaxColsChanged = false;
    isGridRowModeChanged = false;
    isGridColModeChanged = false;
  }

  /**
   * Method that check if it is possible to change this object.<br>
   * Throws an UnsupportedOperationException in case we can not change this object
   */
  private void beforeSetValue() {
    if (readOnly) {
      UnsupportedOperationException uoe = new UnsupportedOperationException(
          "Cannot modify a read-only object"); //$NON-NLS-1$
      Log.logger.logp(Level.SEVERE, CLASSNAME, "beforeSetValue", "EXCEPTION", uoe);//$NON-NLS-1$ //$NON-NLS-2$
      throw uoe;
    }
    // Notification is skipped while notifyOwner is false, which doMinState and handleElement use
    // to load state without marking the owner as changed.
    if (ownerInstance != null && notifyOwner == true) {
      this.ownerInstance.resultWindowChanged();
    }
  }

  /**
   * Returns the starting row of the grid pane.
   * 
   * @return Integer representing the row
   */
  public int getGridStartRow() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGridStartRow", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(gridStartRow));
    }
    return gridStartRow;
  }

  /**
   * Sets the starting row of the grid pane.
   * 
   * @param value the starting row of the grid pane
   * @exception UnsupportedOperationException
   *              thrown if the object is read only
   */
  public void setGridStartRow(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGridStartRow"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGridStartRowInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGridStartRowInternal(int gridStartRow) throws UnsupportedOperationException {
    beforeSetValue();
    // The value is stored and the flag raised even when the value equals the current one, as long
    // as the field has not been marked yet, so explicitly setting a default still makes it appear
    // in changed-only XML and serialized state.
    if (this.gridStartRow != gridStartRow || !this.isGridStartRowChanged) {
      this.gridStartRow = gridStartRow;
      this.isGridStartRowChanged = true;
    }
  }

  /**
   * Returns the number of rows in the grid pane.
   * 
   * @return Returns the number of rows in the grid pane
   */
  public int getGridMaxRows() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGridMaxRows", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(gridMaxRows));
    }
    return gridMaxRows;
  }

  /**
   * Sets the number of rows in the grid pane.
   * 
   * @param value the number of rows in the grid pane
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGridMaxRows(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGridMaxRows"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGridMaxRowsInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGridMaxRowsInternal(int gridMaxRows) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.gridMaxRows != gridMaxRows || !this.isGridMaxRowsChanged) {
      this.gridMaxRows = gridMaxRows;
      this.isGridMaxRowsChanged = true;
    }
  }

  /**
   * Returns the starting column of the grid pane.
   * 
   * @return Returns the starting column of the grid pane
   */
  public int getGridStartCol() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGridStartCol", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(gridStartCol));
    }
    return gridStartCol;
  }

  /**
   * Sets the current starting column of the grid pane.
   * 
   * @param value the starting column of the grid pane
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGridStartCol(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGridStartCol"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGridStartColInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGridStartColInternal(int gridStartCol) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.gridStartCol != gridStartCol || !this.isGridStartColChanged) {
      this.gridStartCol = gridStartCol;
      this.isGridStartColChanged = true;
    }
  }

  /**
   * Returns the number of columns in the grid pane.
   * 
   * @return Returns the number of columns in the grid pane
   */
  public int getGridMaxCols() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGridMaxCols", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(gridMaxCols));
    }
    return gridMaxCols;
  }

  /**
   * Sets the number of columns in the grid pane.
   * 
   * @param value the number of columns in the grid pane
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGridMaxCols(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGridMaxCols"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGridMaxColsInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGridMaxColsInternal(int gridMaxCols) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.gridMaxCols != gridMaxCols || !this.isGridMaxColsChanged) {
      this.gridMaxCols = gridMaxCols;
      this.isGridMaxColsChanged = true;
    }
  }

  /**
   * Returns the starting row of the graph.
   * 
   * @return Returns the starting row of the graph
   */
  public int getGraphStartRow() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphStartRow", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(graphStartRow));
    }
    return graphStartRow;
  }

  /**
   * Sets the starting row of the graph.
   * 
   * @param value the starting row of the graph
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphStartRow(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphStartRow"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGraphStartRowInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGraphStartRowInternal(int graphStartRow) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.graphStartRow != graphStartRow || !this.isGraphStartRowChanged) {
      this.graphStartRow = graphStartRow;
      this.isGraphStartRowChanged = true;
    }
  }

  /**
   * Returns the maximum number of rows for the graph.
   * 
   * @return Returns the maximum number of rows for the graph
   */
  public int getGraphMaxRows() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphMaxRows", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(graphMaxRows));
    }
    return graphMaxRows;
  }

  /**
   * Sets the maximum number of rows for the graph.
   * 
   * @param value the maximum number of rows for the graph
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphMaxRows(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphMaxRows"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGraphMaxRowsInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGraphMaxRowsInternal(int graphMaxRows) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.graphMaxRows != graphMaxRows || !this.isGraphMaxRowsChanged) {
      this.graphMaxRows = graphMaxRows;
      this.isGraphMaxRowsChanged = true;
    }
  }

  /**
   * Returns the starting column of the graph.
   * 
   * @return Returns the starting column of the graph
   */
  public int getGraphStartCol() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphStartCol", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(graphStartCol));
    }
    return graphStartCol;
  }

  /**
   * Sets the starting column of the graph.
   * 
   * @param value the starting column of the graph
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphStartCol(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphStartCol"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGraphStartColInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }
    }

  }

  void setGraphStartColInternal(int graphStartCol) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.graphStartCol != graphStartCol || !this.isGraphStartColChanged) {
      this.graphStartCol = graphStartCol;
      this.isGraphStartColChanged = true;
    }
  }

  /**
   * Returns the maximum number of columns for the graph.
   * 
   * @return Returns the maximum number of columns for the graph
   */
  public int getGraphMaxCols() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphMaxCols", "Property value", //$NON-NLS-1$ //$NON-NLS-2$
          String.valueOf(graphMaxCols));
    }
    return graphMaxCols;
  }

  /**
   * Sets the maximum number of columns for the graph.
   * 
   * @param value the maximum number of columns for the graph
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphMaxCols(int value) throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphMaxCols"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String.valueOf(value) });
      }
      setGraphMaxColsInternal(value);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }

    }
  }

  void setGraphMaxColsInternal(int graphMaxCols) throws UnsupportedOperationException {
    beforeSetValue();
    if (this.graphMaxCols != graphMaxCols || !this.isGraphMaxColsChanged) {
      this.graphMaxCols = graphMaxCols;
      this.isGraphMaxColsChanged = true;
    }
  }

  /**
   * Convert the object to XML
   * 
   * @return XML representation of the object
   */
  String getXML() {
    return getXML(false);
  }

  /**
   * Convert the object to XML
   * 
   * @return XML representation of the object
   * @param changedOnly a boolean parameter that tells whether the method will return an XMl
   *          containing only the current state of the object, or it should return XML containing
   *          only the changed properties of the object
   *          <ul>
   *          <li><code>true</code> Gives the XML containing only the changed properties
   *          <li><code>false</code>Gives the XML containing the current state of the object
   *          </ul>
   */
  String getXML(boolean changedOnly) {
    // Attribute order here differs from the serialization order in doMinState; both lists must be
    // kept complete when a property is added.
    XMLBuilder sb = new XMLBuilder();
    sb.addChild("wds"); //$NON-NLS-1$
    // With changedOnly set, only fields whose flag is true are written, so an empty wds element
    // means nothing was changed.
    if (!changedOnly || isGridStartRowChanged) {
      sb.addAttribute("wsr", gridStartRow); //$NON-NLS-1$
    }
    if (!changedOnly || isGridStartColChanged) {
      sb.addAttribute("wsc", gridStartCol); //$NON-NLS-1$
    }
    if (!changedOnly || isGridMaxRowsChanged) {
      sb.addAttribute("wmr", gridMaxRows); //$NON-NLS-1$
    }
    if (!changedOnly || isGridMaxColsChanged) {
      sb.addAttribute("wmc", gridMaxCols); //$NON-NLS-1$
    }
    if (!changedOnly || isGraphStartRowChanged) {
      sb.addAttribute("grsr", graphStartRow); //$NON-NLS-1$
    }
    if (!changedOnly || isGraphStartColChanged) {
      sb.addAttribute("grsc", graphStartCol); //$NON-NLS-1$
    }
    if (!changedOnly || isGraphMaxRowsChanged) {
      sb.addAttribute("grmr", graphMaxRows); //$NON-NLS-1$
    }
    if (!changedOnly || isGraphMaxColsChanged) {
      sb.addAttribute("grmc", graphMaxCols); //$NON-NLS-1$
    }
    
    // grid row and column mode
    if (!changedOnly || isGridRowModeChanged) {
      sb.addAttribute("wrmd", gridRowMode); //$NON-NLS-1$
    }
    if (!changedOnly || isGridColModeChanged) {
      sb.addAttribute("wcmd", gridColMode); //$NON-NLS-1$
    }

    sb.closeElement();
    return sb.getBuffer().toString();
  }

  /**
   * Add the <wds> node to the Grid XML.
   * 
   * @param builder The XML that contains the grid settings.
   * @exclude
   */
  void addWindowsSetting(WebXMLBuilder builder) {
    // Only the graph window is written here, always with current values, regardless of the changed
    // flags.
    builder.addChild("wds"); //$NON-NLS-1$
    builder.addAttribute("grsr", this.getGraphStartRow()); //$NON-NLS-1$
    builder.addAttribute("grmr", this.getGraphMaxRows()); //$NON-NLS-1$
    builder.addAttribute("grsc", this.getGraphStartCol()); //$NON-NLS-1$
    builder.addAttribute("grmc", this.getGraphMaxCols()); //$NON-NLS-1$
    builder.closeElement();
  }

  /**
   * Serialize the specified field into the serializer.
   * 
   * @param serializer "FlatSerializer instance"
   * @param isFieldChanged "Flag that indicates if the field was modified"
   * @param fieldValue "Field value to serialize"
   */
  private void serialField(FlatStateSerializer serializer, boolean isFieldChanged, int fieldValue) {
    // The empty string is the "unchanged" marker that readField maps back to false; it must stay
    // distinct from any serialized integer.
    if (isFieldChanged) {
      serializer.addInt(fieldValue);
    } else {
      serializer.addStr(""); //$NON-NLS-1$
    }
  }

  /**
   * Read the string for a field from the tokenizer.
   * 
   * @param tokenizer "Value Tokenizer instance"
   * @param f "Wrapper where to add the field string read"
   * 
   * @return true if the field value was not empty, false otherwise
   */
  private boolean readField(FlatStateTokenizer tokenizer, IntWrapper f) {
    String fieldString = null;
    // A null or empty token means the field was not changed, so the wrapper keeps its previous
    // content and the caller must ignore it.
    String r = tokenizer.nextStr();
    if (r != null && r.length() > 0) {
      f.setString(r);
      return true;
    }
    return false;
  }

  /**
   * Performs minimum saving/initialization of internal state. Either serializes the internal state
   * into the serializer or initializes the internal state from the tokenizer.
   * 
   * @param serializer FlatStateSerializer used for serialization (can be null)
   * @param tokenizer FlatStateTokenizer use for deserialization (can be null)
   */
  void doMinState(FlatStateSerializer serializer, FlatStateTokenizer tokenizer) {
    // A non-null tokenizer selects deserialization and the serializer is ignored; otherwise the
    // serializer is written to and must not be null.
    boolean ser_deser = tokenizer != null ? true : false;
    try {
      // Owner notification is suppressed while state is restored or written, and the finally block
      // restores it even if reading a token throws.
      notifyOwner = false;
      // Deserializing starts from defaults, so a field that was serialized as an empty string
      // keeps its default value and is marked unchanged.
      if (ser_deser)
        reset();
      IntWrapper f = new IntWrapper();
      if (ser_deser) {

        // deserialize
        isGridStartRowChanged = readField(tokenizer, f);
        if (isGridStartRowChanged) {
          this.gridStartRow = f.getInt();
        }

        isGridMaxRowsChanged = readField(tokenizer, f);
        if (isGridMaxRowsChanged) {
          this.gridMaxRows = f.getInt();
        }

        isGridStartColChanged = readField(tokenizer, f);
        if (isGridStartColChanged) {
          this.gridStartCol = f.getInt();
        }

        isGridMaxColsChanged = readField(tokenizer, f);
        if (isGridMaxColsChanged) {
          this.gridMaxCols = f.getInt();
        }

        isGraphStartRowChanged = readField(tokenizer, f);
        if (isGraphStartRowChanged) {
          this.graphStartRow = f.getInt();
        }

        isGraphMaxRowsChanged = readField(tokenizer, f);
        if (isGraphMaxRowsChanged) {
          this.graphMaxRows = f.getInt();
        }

        isGraphStartColChanged = readField(tokenizer, f);
        if (isGraphStartColChanged) {
          this.graphStartCol = f.getInt();
        }

        isGraphMaxColsChanged = readField(tokenizer, f);
        if (isGraphMaxColsChanged) {
          this.graphMaxCols = f.getInt();
        }

        // grid row and column mode
        isGridRowModeChanged = readField(tokenizer, f);
        if (isGridRowModeChanged) {
          this.gridRowMode = f.getInt();
        }
        isGridColModeChanged = readField(tokenizer, f);
        if (isGridColModeChanged) {
          this.gridColMode = f.getInt();
        }
      } else {
        // serialize
        serialField(serializer, this.isGridStartRowChanged, this.gridStartRow);
        serialField(serializer, this.isGridMaxRowsChanged, this.gridMaxRows);
        serialField(serializer, this.isGridStartColChanged, this.gridStartCol);
        serialField(serializer, this.isGridMaxColsChanged, this.gridMaxCols);
        serialField(serializer, this.isGraphStartRowChanged, this.graphStartRow);
        serialField(serializer, this.isGraphMaxRowsChanged, this.graphMaxRows);
        serialField(serializer, this.isGraphStartColChanged, this.graphStartCol);
        serialField(serializer, this.isGraphMaxColsChanged, this.graphMaxCols);
        serialField(serializer, this.isGridRowModeChanged, this.gridRowMode);
        serialField(serializer, this.isGridColModeChanged, this.gridColMode);

      }
    } finally {
      notifyOwner = true;

    }
  }

  /**************************************************************************************************
   * Intialize this object from XML
   * @param xml This is the XML that contains the information used to initialize this obj
   *************************************************************************************************/
  void loadFromXML(String xml) {
    // clear out the existing xml
    clear();

    // An empty or null string leaves the object at its defaults after clear.
    if (StringUtils.isEmpty(xml)) {
      return;
    }

    try {
      // Only a wds element at depth 1 is applied; other elements are ignored.
      WebUtils.parseXML(xml, new WdsHandler());
    } catch (SAXException e) {
      String msg = e.getMessage();
      // The SAX failure is rethrown as an unchecked exception with the parser message.
      WebObjectsRuntimeException wore = new WebObjectsRuntimeException(msg,
          -2147205070);
      Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXML", "EXCEPTION", wore);//$NON-NLS-1$ //$NON-NLS-2$
      throw wore;
    }
  }

  /**
   * Method used for setting the read only property
   * 
   * @param value New read only value
   */
  void setReadOnly(boolean value) {
    readOnly = value;
  }

  /**
   * @return Returns the read only flag for this property
   */
  boolean getReadOnly() {
    return readOnly;
  }

  /**
   * @param inst Instance that will own this result window
   */
  void setOwnerInstance(WebReportInstanceImpl inst) {
    ownerInstance = inst;
  }
  
  // copies the window positions, modes, owner and read-only flag; the changed flags are not copied
  protected Object clone() {
    // Built through the one-argument constructor, so the copy starts with all changed flags false
    // and data-point limits at -1; those values are not carried over.
    WebResultWindowImpl window = new WebResultWindowImpl(factory);
    window.graphMaxCols = graphMaxCols;
    window.graphMaxRows = graphMaxRows;
    window.graphStartCol = graphStartCol;
    window.graphStartRow = graphStartRow;
    window.gridMaxCols = gridMaxCols;
    window.gridMaxRows = gridMaxRows;
    window.gridStartCol = gridStartCol;
    window.gridStartRow = gridStartRow;
    // The copy shares the same owner instance, so changes made to the copy will notify that owner.
    window.ownerInstance = ownerInstance;
    window.readOnly = readOnly;
    window.gridRowMode = gridRowMode;
    window.gridColMode = gridColMode;
    return window;
  }

  /**
   * Applies the attributes of a wds element to this result window.
   */
  void handleElement(final Attributes attributes) throws SAXException {
    try {
      // Applying XML attributes must not report a change to the owner; the finally block turns
      // notification back on even if a setter throws.
      notifyOwner = false;
      // An attribute is applied only when present, so missing attributes keep the values set
      // before, and each applied one marks its field as changed.
      if (attributes.getValue("wrmd") != null) { //$NON-NLS-1$
        setGridRowMode(SAXSupport.getIntAttribute("wds", attributes, "wrmd", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START));
      }
      if (attributes.getValue("wcmd") != null) { //$NON-NLS-1$
        setGridColMode(SAXSupport.getIntAttribute("wds", attributes, "wcmd", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START));
      }

      if (attributes.getValue("wsr") != null) { //$NON-NLS-1$
        setGridStartRow(SAXSupport.getIntAttribute("wds", attributes, "wsr", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START));
      }

      if (attributes.getValue("wsc") != null) { //$NON-NLS-1$
        setGridStartCol(SAXSupport.getIntAttribute("wds", attributes, "wsc", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START));
      }

      if (attributes.getValue("wmr") != null) { //$NON-NLS-1$
        setGridMaxRows(SAXSupport.getIntAttribute("wds", attributes, "wmr", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_MAX));
      }

      if (attributes.getValue("wmc") != null) { //$NON-NLS-1$
        setGridMaxCols(SAXSupport.getIntAttribute("wds", attributes, "wmc", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_MAX));
      }

      if (attributes.getValue("grsr") != null) { //$NON-NLS-1$
        // The field is written directly before calling the setter, so the setter sees an equal
        // value and still raises the changed flag only if it was not raised before.
        graphStartRow = SAXSupport.getIntAttribute("wds", attributes, "grsr", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START);
        setGraphStartRow(graphStartRow);
      }

      if (attributes.getValue("grsc") != null) { //$NON-NLS-1$
        setGraphStartCol(SAXSupport.getIntAttribute("wds", attributes, "grsc", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_START));
      }

      if (attributes.getValue("grmr") != null) { //$NON-NLS-1$
        setGraphMaxRows(SAXSupport.getIntAttribute("wds", attributes, "grmr", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_MAX));
      }

      if (attributes.getValue("grmc") != null) { //$NON-NLS-1$
        setGraphMaxCols(SAXSupport.getIntAttribute("wds", attributes, "grmc", //$NON-NLS-1$ //$NON-NLS-2$
            DEFAULT_MAX));
      }
    } finally {
      notifyOwner = true;
    }
  }

  void buildXML(WebXMLBuilder builder) {
    // Always writes the full state, not only changed fields.
    builder.addRawXML(getXML());
  }

  boolean checkGridStartRowChanged() {
    return this.isGridStartRowChanged;
  }

  boolean checkGridMaxRowsChanged() {
    return this.isGridMaxRowsChanged;
  }

  boolean checkGridStartColChanged() {
    return this.isGridStartColChanged;
  }

  boolean checkGridMaxColsChanged() {
    return this.isGridMaxColsChanged;
  }

  boolean checkGraphStartRowChanged() {
    return this.isGraphStartRowChanged;
  }

  boolean checkGraphMaxRowsChanged() {
    return this.isGraphMaxRowsChanged;
  }

  boolean checkGraphStartColChanged() {
    return this.isGraphStartColChanged;
  }

  boolean checkGraphMaxColsChanged() {
    return this.isGraphMaxColsChanged;
  }

  boolean checkGridRowModeChanged() {
    return this.isGridRowModeChanged;
  }

  boolean checkGridColModeChanged() {
    return this.isGridColModeChanged;
  }

  /**
   * @return Returns the graphMaxDataPointsRows.
   */
  public int getGraphMaxDataPointsRows() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphMaxDataPointsRows", //$NON-NLS-1$
          "Property value", String.valueOf(graphMaxDataPointsRows)); //$NON-NLS-1$
    }

    return graphMaxDataPointsRows;
  }

  /**
   * @param graphMaxDataPointsRows The graphMaxDataPointsRows to set.
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphMaxDataPointsRows(int graphMaxDataPointsRows)
      throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphMaxDataPointsRows"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String
            .valueOf(graphMaxDataPointsRows) });
      }

      // The data-point limits have no changed flag, so they are left out of getXML and doMinState;
      // they only reach the server through buildXMLForExtParams.
      beforeSetValue();

      if (this.graphMaxDataPointsRows != graphMaxDataPointsRows)
        this.graphMaxDataPointsRows = graphMaxDataPointsRows;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }

    }
  }

  /**
   * @return Returns the graphMaxDataPointsCols.
   */
  public int getGraphMaxDataPointsCols() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getGraphMaxDataPointsCols", //$NON-NLS-1$
          "Property value", String.valueOf(graphMaxDataPointsCols)); //$NON-NLS-1$
    }

    return graphMaxDataPointsCols;
  }

  /**
   * @param graphMaxDataPointsCols The graphMaxDataPointsCols to set.
   * @exception UnsupportedOperationException
   *              if the object is read only
   */
  public void setGraphMaxDataPointsCols(int graphMaxDataPointsCols)
      throws UnsupportedOperationException {
    final String METHOD_NAME = "setGraphMaxDataPointsCols"; //$NON-NLS-1$
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, METHOD_NAME, new Object[] { String
            .valueOf(graphMaxDataPointsCols) });
      }

      beforeSetValue();

      if (this.graphMaxDataPointsCols != graphMaxDataPointsCols)
        this.graphMaxDataPointsCols = graphMaxDataPointsCols;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, METHOD_NAME);
      }

    }
  }

  /**
   * Build XML for ExtendedParams passed to Execute.
   * 
   * @param sb
   */
  void buildXMLForExtParams(StringBuffer sb) {
    // -1 is the default and means "no limit given"; the rclbls element is written only if at least
    // one limit differs from it, and only the differing attributes are added.
    if(graphMaxDataPointsCols!=-1 || graphMaxDataPointsRows!=-1) {
      WebXMLBuilder builder = new WebXMLBuilder(sb);
      builder.addChild("rclbls");      
      if(graphMaxDataPointsCols!=-1)
        builder.addAttribute("dpc",graphMaxDataPointsCols);
      if(graphMaxDataPointsRows!=-1)
        builder.addAttribute("dpr",graphMaxDataPointsRows);
      builder.closeElement();
    }
  }

  /**
   * @return Returns the gridRowMode.
   */
  public int getGridRowMode() {
    return gridRowMode;
  }

  /**
   * @param gridRowMode The gridRowMode to set.
   */
  public void setGridRowMode(int gridRowMode) {
    // Unlike the other setters, setting the mode to its current value does nothing at all: no
    // read-only check, no owner notification and no changed flag, so explicitly setting the
    // default 1 is never recorded.
    if(this.gridRowMode != gridRowMode) {
      beforeSetValue();
      this.gridRowMode = gridRowMode;
      this.isGridRowModeChanged = true;
    }
  }

  /**
   * @return Returns the gridColMode.
   */
  public int getGridColMode() {
    return gridColMode;
  }

  /**
   * @param gridColMode The gridColMode to set.
   */
  public void setGridColMode(int gridColMode) {
    if(this.gridColMode != gridColMode) {
      beforeSetValue();
      this.gridColMode = gridColMode;
      this.isGridColModeChanged = true;
    }
  }
  
  /**
   * Allows callers to turn owner notification off for a batch of setter calls; it must be turned
   * back on afterwards or later changes go unreported.
   */
  public void setNorifyParent(boolean b) {
    notifyOwner = b;
  }
  
  private class WdsHandler extends AbstractHandler {

    protected void doStartElement(String uri, String localName, String qName, 
                          AttributesXt attributes) throws SAXException {
      // depth 1 restricts handling to the root element of the parsed XML.
      if (depth == 1 && "wds".equals(localName)) { //$NON-NLS-1$
        handleElement(attributes);
      }
    }

    protected void doEndElement(String uri, String localName, String qName) {
    }
  }
}
