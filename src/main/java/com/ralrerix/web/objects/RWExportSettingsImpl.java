/*
 * Holds the export settings of a document instance (export mode, range, execution mode, Excel
 * options, onetier version) and writes them as ext-param XML for a request. Every setting is
 * serialized into a flat string in a fixed order, and the tokenizer reads it back in that same
 * order. buildExtParam records the current flat state, without the stored rebuild entry, as
 * lastRebuildState, and hasSettingsChanged compares against that record. equals and hashCode use
 * the full flat state, which includes lastRebuildState. Saved state comes back either through
 * StateHandler reading an exportSettings element or through newInstance.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.RWExcelExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.preferences.Preferences;

import org.xml.sax.SAXException;

class RWExportSettingsImpl extends AbstractPersistableWebObject
  implements RWExcelExportSettings
{
  private static final String CLASSNAME = "com.ralrerix.web.objects.RWExportSettingsImpl";
  private String lastRebuildState;
  /**
   * A value of -1 means unset, and getMode and getRange then fall back to document properties; the
   * same holds for exportRange.
   */
  private int exportMode = -1;
  private int exportRange = -1;

  /**
   * setExecutionMode only accepts 2, 3, 4, 7, 10 or 18.
   */
  private int executionMode = 3;
  private int sliceId;
  private String gridKey = null; private String excelVersion = null;
  private boolean addOfficeComment = false;
  private Boolean embedGraphs = null; private Boolean embedImages = null;
  private Boolean autoSize = null;

  /**
   * While this is negative, no onetier_version element is written.
   */
  private int onetierVersion = -1;
  RWInstance rwi;
  WebIServerSession session;
  /**
   * The buffer is reused by getFlatState and emptied after each call, so every serialization
   * starts from an empty buffer.
   */
  private StringBuffer flatStateBuffer = new StringBuffer();

  RWExportSettingsImpl(WebIServerSession session, RWInstance rwi)
  {
    this.session = session;
    this.rwi = rwi;
  }

  public void setMode(int exportMode)
  {
    this.exportMode = exportMode;
  }

  /**
   * When the mode is unset and an instance exists, DefaultPageByExportMode is read from the
   * RWDocumentProperties set on every call, because the result is never stored. A
   * WebObjectsException yields 1, and a missing property set returns the stored -1.
   */
  public int getMode()
  {
    if ((this.exportMode == -1) && (this.rwi != null))
      try {
        WebPropertyGroup documentProperties = this.rwi.getDocumentProperties();
        if (documentProperties != null) {
          WebPropertySet set = documentProperties.findItemByName("RWDocumentProperties");
          if (set != null) {
            WebProperty property = set.getItemByName("DefaultPageByExportMode");
            return Integer.parseInt(property.getValue());
          }
        }
      }
      catch (WebObjectsException e) {
        return 1;
      }
    return this.exportMode;
  }

  public void setRange(int exportRange) {
    this.exportRange = exportRange;
  }

  /**
   * Works like getMode, but it first checks that ExportRange exists; if it does not, the stored -1
   * is returned.
   */
  public int getRange()
  {
    if ((this.exportRange == -1) && (this.rwi != null))
      try {
        WebPropertyGroup documentProperties = this.rwi.getDocumentProperties();
        if (documentProperties != null) {
          WebPropertySet set = documentProperties.findItemByName("RWDocumentProperties");
          if ((set != null) && 
            (set.hasItemByName("ExportRange"))) {
            WebProperty property = set.getItemByName("ExportRange");
            return Integer.parseInt(property.getValue());
          }
        }
      }
      catch (WebObjectsException e)
      {
        return 1;
      }
    return this.exportRange;
  }

  int getExecutionMode() {
    return this.executionMode;
  }

  /**
   * Reads the third int of the recorded state, which matches the write order mode, range,
   * executionMode in saveCurrentFlatStateOnly. Returns -1 when nothing has been recorded yet or
   * when the parse fails.
   */
  int getLastExecutionMode()
  {
    if (this.lastRebuildState != null) {
      try {
        FlatStateTokenizer tokenizer = new FlatStateTokenizer(this.lastRebuildState);
        // skip export mode and export range
        tokenizer.nextInt();
        tokenizer.nextInt();
        return tokenizer.nextInt();
      } catch (Exception e) {
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.RWExportSettingsImpl", "getLastExecutionMode", "EXCEPTION", e);

        return -1;
      }
    }

    return -1;
  }

  void setExecutionMode(int executionMode) {
    switch (executionMode) {
    case 3:
    case 4:
    case 18:
    case 2:
    case 10:
    case 7:
      this.executionMode = executionMode;
      break;
    default:
      throw new IllegalArgumentException("Not an export execution mode: " + executionMode);
    }
  }

  /**
   * Returns true until buildExtParam has recorded a state, which it does only for execution modes
   * 2, 3, 4 and 10. The comparison leaves out lastRebuildState, because that string would
   * otherwise have to contain itself.
   */
  boolean hasSettingsChanged()
  {
    if (this.lastRebuildState == null) {
      return true;
    }
    return !getFlatState(false).equals(this.lastRebuildState);
  }

  /**
   * Copies every serialized field. gridKey, sliceId, session and rwi are not copied.
   */
  void copyTo(RWExportSettingsImpl impl)
  {
    if (impl != null) {
      impl.lastRebuildState = this.lastRebuildState;
      impl.exportMode = this.exportMode;
      impl.exportRange = this.exportRange;
      impl.executionMode = this.executionMode;
      impl.excelVersion = this.excelVersion;
      impl.addOfficeComment = this.addOfficeComment;
      impl.autoSize = this.autoSize;
      impl.embedGraphs = this.embedGraphs;
      impl.embedImages = this.embedImages;

      impl.onetierVersion = this.onetierVersion;
    }
  }

  /**
   * Two objects with the same settings but different recorded rebuild states are not equal.
   * gridKey and sliceId play no part in equality.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    return (o instanceof RWExportSettingsImpl) ? getFlatState(true).equals(((RWExportSettingsImpl)o).getFlatState(true)) : false;
  }

  public int hashCode()
  {
    return getFlatState(true).hashCode();
  }

  /**
   * slice_id is added only when positive. If an instance is attached, its execution mode replaces
   * the local one, and a data PDF instance is forced to 3.
   */
  void buildExtParam(XMLBuilder builder) {
    int executionMode = getExecutionMode();
    String gridKey = getGridKey();
    int sliceId = getSliceId();
    if (sliceId > 0) {
      builder.addAttribute("slice_id", sliceId);
    }
    if (this.rwi != null) {
      executionMode = ((RWInstanceImpl)this.rwi).isDataPDF() ? 3 : this.rwi.getExecutionMode();
    }
    // Cases 3 and 4 fall through into case 2, so all three write export_mode; case 4 also puts the
    // Excel attributes on the current element. Any other mode writes only the onetier version and
    // leaves lastRebuildState unchanged.
    switch (executionMode) {
    case 3:
    case 4:
      if (!StringUtils.isEmpty(gridKey)) {
        builder.addAttribute("enk", gridKey);
      }
      if (executionMode == 4) {
        addExcelExportOptionAttributes(builder);
      }
    case 2:
      builder.addChild("export_mode");
      break;
    case 10:
      if (!StringUtils.isEmpty(gridKey)) {
        builder.addAttribute("enk", gridKey);
      }
      // The ept element carries comma as separator and a double quote for each quote attribute,
      // plus the display-form and trim flags.
      builder.addChild("ept");
      builder.addAttribute("daf", displayForm(gridKey) ? "T" : "F");
      builder.addAttribute("sep", ",");
      builder.addAttribute("vex", "\"");
      builder.addAttribute("vox", "\"");
      builder.addAttribute("hex", "\"");
      builder.addAttribute("hox", "\"");
      WebIServerSessionImpl sessionImpl = (WebIServerSessionImpl)this.session;
      builder.addAttribute("trmv", sessionImpl.getTrimReportCellPreference() ? "1" : "0");
      builder.closeElement();
      builder.addChild("export_mode");
      break;
    default:
      addOnetierVersionToExtParams(builder);
      return;
    }
    // The export_mode text is the resolved combination of mode and range, not the raw mode.
    builder.addText(String.valueOf(resolveMode()));
    builder.closeElement();
    // The state is recorded after writing, so hasSettingsChanged reports false until some setting
    // changes.
    this.lastRebuildState = getFlatState(false);
    addOnetierVersionToExtParams(builder);
  }

  public void addOnetierVersionToExtParams(XMLBuilder builder) {
    if (this.onetierVersion >= 0) {
      builder.addChild("onetier_version");
      builder.addText(String.valueOf(this.onetierVersion));
      builder.closeElement();
    }
  }

  /**
   * Returns true when the grid's LongNames template property is nonzero. Any exception, for
   * example a null instance or an unparsable value, yields false.
   */
  private boolean displayForm(String key) {
    try {
      RWGridGraphDef gridGraphDef = (RWGridGraphDef)this.rwi.getDefinition().findUnit(key);
      if (gridGraphDef == null) {
        return false;
      }
      WebPropertySet propertySet = gridGraphDef.getViewInstance().getTemplatePropertySet("Template Formatting");

      WebProperty property = propertySet.getItemByName("LongNames");
      return 0 != Integer.parseInt(property.getValue());
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Uses the raw fields, so document-property defaults are not applied. With range 0, mode 0 gives
   * 0 and any other mode gives 2. Otherwise -1 stays -1, 0 gives 3 and anything else gives 1. For
   * example, mode 0 with range 1 gives 3, and mode 2 with range 0 gives 2.
   */
  int resolveMode() {
    int exportMode = this.exportMode;
    if (this.exportRange == 0) {
      if (exportMode == 0)
        return 0;
      return 2;
    }
    return exportMode == -1 ? -1 : exportMode == 0 ? 3 : 1;
  }

  /**
   * ei, eg and as are written only when the matching flag has been set explicitly, that is, when
   * it is non-null.
   */
  private void addExcelExportOptionAttributes(XMLBuilder builder)
  {
    builder.addAttribute("vr", EnumExcelVersion.formalizeVersion(getExcelVersion()));
    builder.addAttribute("oc", getAddOfficeCommentBlock() ? "1" : "0");
    if (this.embedImages != null)
    {
      builder.addAttribute("ei", this.embedImages.booleanValue() ? "1" : "0");
    }
    if (this.embedGraphs != null)
    {
      builder.addAttribute("eg", this.embedGraphs.booleanValue() ? "1" : "0");
    }
    if (this.autoSize != null)
    {
      builder.addAttribute("as", this.autoSize.booleanValue() ? "1" : "0");
    }
  }

  private Preferences getPreferences() {
    if (this.session != null) {
      return this.session.getFactory().getPreferences();
    }
    return null;
  }

  public void handleExtendableParameters(SAXSupport support, AttributesXt attributes)
  {
    getExtParamHandler(support);
  }

  /**
   * Only creates the handler. Its export_mode end tag overwrites exportMode with the element's
   * text.
   */
  void getExtParamHandler(SAXSupport support)
  {
    new ExtParamsHandler(support);
  }

  void configureSources(WebIServerSession session, RWInstance rwi) {
    this.session = session;
    this.rwi = rwi;
  }

  /**
   * Pass true to include lastRebuildState, as equals and persistence need, and false to compare
   * against the recorded rebuild state.
   */
  String getFlatState(boolean includeLastRebuildState) {
    FlatStateSerializer serializer = new FlatStateSerializer(this.flatStateBuffer);
    if (includeLastRebuildState)
      saveFlatState(serializer);
    else {
      saveCurrentFlatStateOnly(serializer);
    }
    String state = serializer.getState();
    this.flatStateBuffer.setLength(0);
    return state;
  }

  /**
   * A non-null tokenizer means restore; otherwise the state is written to the serializer.
   */
  protected void doFlatState(FlatStateSerializer serializer, int flags, FlatStateTokenizer tokenizer)
  {
    if (tokenizer != null)
      restoreFlatState(tokenizer);
    else
      saveFlatState(serializer);
  }

  void saveFlatState(FlatStateSerializer serializer)
  {
    saveCurrentFlatStateOnly(serializer);
    serializer.addStr(this.lastRebuildState);
  }

  /**
   * This order is the stored format: restoreCurrentFlatStateOnly and getLastExecutionMode read
   * positions in exactly this sequence.
   */
  void saveCurrentFlatStateOnly(FlatStateSerializer serializer) {
    serializer.addInt(this.exportMode);
    serializer.addInt(this.exportRange);
    serializer.addInt(this.executionMode);
    serializer.addStr(this.excelVersion);
    serializer.addBoolean(this.addOfficeComment);
    serializer.addBooleanObj(this.embedGraphs);
    serializer.addBooleanObj(this.embedImages);
    serializer.addBooleanObj(this.autoSize);

    serializer.addInt(this.onetierVersion);
  }

  static RWExportSettingsImpl newInstance(String state, WebIServerSession session, RWInstance rwi)
  {
    RWExportSettingsImpl impl = new RWExportSettingsImpl(session, rwi);
    impl.restoreState(state);
    return impl;
  }

  /**
   * A parse failure is logged and not rethrown. Fields read before the failure keep their new
   * values.
   */
  void restoreFlatState(FlatStateTokenizer tokenizer) {
    try {
      restoreCurrentFlatStateOnly(tokenizer);
      this.lastRebuildState = tokenizer.nextStr();
    } catch (Exception e) {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.RWExportSettingsImpl", "restoreFlatState", "EXCEPTION", e);
    }
  }

  private void restoreCurrentFlatStateOnly(FlatStateTokenizer tokenizer)
  {
    this.exportMode = tokenizer.nextInt();
    this.exportRange = tokenizer.nextInt();
    this.executionMode = tokenizer.nextInt();
    this.excelVersion = tokenizer.nextStr();
    this.addOfficeComment = tokenizer.nextBoolean();
    this.embedGraphs = tokenizer.nextBooleanObj();
    this.embedImages = tokenizer.nextBooleanObj();
    this.autoSize = tokenizer.nextBooleanObj();
    this.onetierVersion = tokenizer.nextInt();
  }

  /**
   * The whole flat state, including the rebuild record, goes into one exportSettings element,
   * which StateHandler parses back.
   */
  protected void saveXMLState(WebXMLBuilder builder, int flags)
  {
    builder.addChild("exportSettings");
    builder.addText(getFlatState(true));
    builder.closeElement();
  }

  protected AbstractHandler getStateHandler()
  {
    return new StateHandler();
  }

  /**
   * Fills a null version once from the exportExcelVersion preference and caches it, so later
   * preference changes are not seen. The cached value also becomes part of the flat state.
   */
  public String getExcelVersion()
  {
    if (this.excelVersion == null) {
      Preferences preferences = getPreferences();
      if (preferences != null) {
        this.excelVersion = preferences.getValue("exportExcelVersion");
      }
    }

    return this.excelVersion;
  }

  public void setExcelVersion(String excelVersion)
  {
    this.excelVersion = excelVersion;
  }

  public void setAddOfficeCommentBlock(boolean addOfficeComment)
  {
    this.addOfficeComment = addOfficeComment;
  }

  /**
   * Wrapping the value in a Boolean marks it as explicitly set, so addExcelExportOptionAttributes
   * will write it.
   */
  public void setAutoSize(boolean autoSize)
  {
    this.autoSize = Boolean.valueOf(autoSize);
  }

  public boolean getAddOfficeCommentBlock()
  {
    return this.addOfficeComment;
  }

  public void setEmbedGraphs(boolean embedGraphs)
  {
    this.embedGraphs = Boolean.valueOf(embedGraphs);
  }

  public void setEmbedImages(boolean embedImages)
  {
    this.embedImages = Boolean.valueOf(embedImages);
  }

  public String getGridKey()
  {
    return this.gridKey;
  }

  public void setGridKey(String gridKey) {
    this.gridKey = gridKey;
  }

  public int getSliceId() {
    return this.sliceId;
  }

  public void setSliceId(int sliceId) {
    this.sliceId = sliceId;
  }

  public void setOnetierVersion(int onetierVersion)
  {
    this.onetierVersion = onetierVersion;
  }

  public int getOnetierVersion()
  {
    return this.onetierVersion;
  }

  private class ExtParamsHandler extends AbstractHandler {
    ExtParamsHandler(SAXSupport support) {
      super(support);
    }

    protected void doEndElement(String uri, String localName, String qName)
      throws Exception
    {
      if ("export_mode".equals(localName))
        RWExportSettingsImpl.this.exportMode = Integer.parseInt(getText());
    }
  }

  private class StateHandler extends AbstractHandler
  {
    private StateHandler()
    {
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
    }
    protected void doEndElement(String uri, String localName, String qName) throws SAXException {
      // Acts only on a top-level exportSettings element and ignores empty text, which leaves the
      // current values in place.
      if ((this.depth == 1) && ("exportSettings".equals(localName))) {
        String text = getText();
        FlatStateTokenizer tokenizer;
        if (StringUtils.isNotEmpty(text)) {
          tokenizer = new FlatStateTokenizer(text);
          RWExportSettingsImpl.this.doFlatState(null, 0, tokenizer);
        }
      }
    }
  }
}
