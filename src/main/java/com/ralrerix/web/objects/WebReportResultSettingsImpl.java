/*
 * Result settings bound to one report instance. Turning on enhanced graph XML or column widths
 * flushes the owner's user cache, so results cached without that data are not reused. The class
 * also adds owner-derived bits to the second result-flag word and mirrors the raw-data setting
 * into the result flags of the owner and of any existing manipulation. Optimized drill-path
 * settings are created lazily. State round-trips through a "wrs" element written by getXML and
 * read back by handleElement.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebReportResultSettingsImpl
  extends WebResultSettingsImpl
{
  private WebReportInstanceImpl ownerInstance;
  private WebOptimizedDrillPathSettingsImpl optimizedDrillPathSettings;
  
  WebReportResultSettingsImpl(WebReportInstanceImpl ownerInstance)
  {
    this.ownerInstance = ownerInstance;
    this.optimizedDrillPathSettings = null;
  }
  
  public void setEnhancedGraphXMLEnabled(boolean value)
  {
    // The flush happens only on a false-to-true change, and before the superclass updates the
    // field, because the old field value is what detects the change.
    if ((value) && (!this.enhancedGraphXML)) {
      this.ownerInstance.flushUserCache();
    }
    super.setEnhancedGraphXMLEnabled(value);
  }
  
  public boolean getColumnWidthEnabled()
  {
    return this.columnWidthEnabled;
  }
  
  public void setColumnWidthEnabled(boolean sync)
  {
    if ((sync) && (!this.columnWidthEnabled)) {
      this.ownerInstance.flushUserCache();
    }
    super.setColumnWidthEnabled(sync);
  }
  
  int getResultFlags2()
  {
    return getResultFlags2(false);
  }
  
  /**
   * With saveState true only the superclass flags are returned. Otherwise bit 0x10 is added when
   * the owner needs attribute forms, and any drill-path flags are OR-ed in; for example,
   * superclass 0x1 with forms needed gives 0x11.
   */
  int getResultFlags2(boolean saveState)
  {
    int action = super.getResultFlags2(saveState);
    if (!saveState)
    {
      if (this.ownerInstance.needAttributeFormsFlag()) {
        action |= 0x10;
      }
      if (this.optimizedDrillPathSettings != null) {
        action |= this.optimizedDrillPathSettings.getResultFlags2();
      }
    }
    return action;
  }
  
  public void setRawDataEnabled(boolean enabled)
  {
    super.setRawDataEnabled(enabled);
    // The manipulation may be null, in which case only the owner instance's flags are updated.
    WebReportManipulationImpl manip = this.ownerInstance.getReportManipulationImpl(false);
    if (enabled)
    {
      this.ownerInstance.setResultFlags(this.ownerInstance.getResultFlags() | 0x2000);
      if (manip != null) {
        manip.setResultFlags(manip.getResultFlags() | 0x2000);
      }
    }
    else
    {
      // 0xFFFFDFFF is the complement of 0x2000, so this clears only that bit and leaves every
      // other bit unchanged.
      this.ownerInstance.setResultFlags(this.ownerInstance.getResultFlags() & 0xFFFFDFFF);
      if (manip != null) {
        manip.setResultFlags(manip.getResultFlags() & 0xFFFFDFFF);
      }
    }
  }
  
  public WebOptimizedDrillPathSettings getOptimizedDrillPathSettings()
  {
    if (this.optimizedDrillPathSettings == null) {
      this.optimizedDrillPathSettings = new WebOptimizedDrillPathSettingsImpl(this.ownerInstance);
    }
    return this.optimizedDrillPathSettings;
  }
  
  void copySettings(WebReportResultSettingsImpl settingsFrom)
  {
    super.copySettings(settingsFrom);
    copyOptimizedDrillPathSettings(settingsFrom);
  }
  
  void copyOptimizedDrillPathSettings(WebResultSettings settingsFrom)
  {
    // Creates this side's settings if missing. The getter on the source creates them there
    // if missing.
    getOptimizedDrillPathSettings();
    this.optimizedDrillPathSettings.copySettings(settingsFrom.getOptimizedDrillPathSettings());
  }
  
  String getXML()
  {
    XMLBuilder xm = new XMLBuilder();
    xm.addChild("wrs");
    xm.addBoolAttribute("cwe", getColumnWidthEnabled());
    xm.addBoolAttribute("egx", getEnhancedGraphXMLEnabled());
    xm.addBoolAttribute("trs", useTerseElementIDs());
    // Drill-path attributes are written only if the settings were ever created, so an untouched
    // instance emits just cwe, egx and trs.
    if (this.optimizedDrillPathSettings != null) {
      this.optimizedDrillPathSettings.appendStatetoXMLAttrs(xm);
    }
    xm.closeElement();
    return xm.getBuffer().toString();
  }
  
  void handleElement(Attributes attribs)
    throws SAXException
  {
    this.columnWidthEnabled = SAXSupport.getBoolAttribute(attribs, "cwe", false);
    this.enhancedGraphXML = SAXSupport.getBoolAttribute(attribs, "egx", false);
    setTerseElementIDs(SAXSupport.getBoolAttribute(attribs, "trs", false));
    // Unlike getXML, reading always creates the drill-path settings, so they are never null after
    // handleElement.
    WebOptimizedDrillPathSettingsImpl odp = (WebOptimizedDrillPathSettingsImpl)getOptimizedDrillPathSettings();
    odp.restoreStateFromXMLAttrs(attribs);
  }
}
