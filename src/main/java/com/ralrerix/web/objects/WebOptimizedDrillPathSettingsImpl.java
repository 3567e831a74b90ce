package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Only the importance and template flag are written to state. Desired and within are kept in
 * memory only.
 */
class WebOptimizedDrillPathSettingsImpl implements WebOptimizedDrillPathSettings {

  // Stores the Minimum Drill Importance value.
  private int drillImportance;

  // desired flag.
  private boolean desiredFlag;

  // within flag.
  private boolean withinFlag;

  // include template drill paths flag.
  private boolean includeTemplateDrillPaths;

  // The instance that the drill path settings object is
  // associated to. Its user cache is flushed when some
  // of the settings change.
  private WebReportInstanceImpl ownerInstance;

  /**
   * Constructor
   *
   * @param ownerInstance the instance that the drill path settings object is
   *                      associated to.
   */
  WebOptimizedDrillPathSettingsImpl(final WebReportInstanceImpl ownerInstance) {
    // The owner must be non-null, since the setters can flush its user cache.
    this.ownerInstance = ownerInstance;
  }

  /**
   * This method sets the Minimum Drill Importance value. By default, the Minimum Drill Importance
   * for a report instance is equal to the Minimum Drill Importance value in the report view.
   * However, you can set the Minimum Drill Importance value. The following are valid drill
   * importance values:
   * <ul>
   * <li>DrillImportance + 1 (Secondary)
   * <li>DrillImportance + 2 (Tertiary)
   * <li>DrillImportance + 3 (Quaternary)
   * </ul>
   *
   * @param drillImportance int
   * @param includeTemplateDrillPaths boolean
   */
  public void setMinImportance(int drillImportance, boolean includeTemplateDrillPaths) {
    // Flush the user cache if the drill importance is raised or template drill paths
    // are newly included, so that the result XML is sent with the required drill options.
    if (drillImportance > this.drillImportance ||
        (includeTemplateDrillPaths && this.includeTemplateDrillPaths != includeTemplateDrillPaths)) {
      ownerInstance.flushUserCache();
    }

    // Lowering the importance or turning template paths off never flushes the cache.
    this.drillImportance = drillImportance;

    this.includeTemplateDrillPaths = includeTemplateDrillPaths;
  }

  /**
   * This method returns the Minimum Drill Importance value.
   *
   * @return int
   */
  public int getMinImportance() {
    return drillImportance;
  }

  /**
   * This method returns if include template drill paths is set or not
   *
   * @return boolean
   */
  public boolean isIncludeTemplateDrillPathsSet() {
    return includeTemplateDrillPaths;
  }

  /**
   * This method sets the Minimum Drill Importance value to 0 such that drill paths are not included
   * in the result XML. It also sets the desired flag and within flag to false.
   */
  public void excludeDrillPathsInXML() {
    // Importance 0 makes getResultFlags2 return 0 and copySettings copy nothing.
    setMinImportance(0, false);
    setDesired(false);
    setWithin(false);
  }

  /**
   * This method returns the result flags 2 for drill paths.
   *
   * @return int
   */
  int getResultFlags2() {
    int flags2 = 0;

    // Example: importance 2 with template paths gives 0x4000 | 0x8000 = 0xC000. At 0 or below the
    // result is 0 and the template flag is ignored.
    if (drillImportance > 0) {
      switch (drillImportance) {
        case 1:
          flags2 |= 0x2000;
          break;
        case 2:
          flags2 |= 0x4000;
          break;
        case 3:
          flags2 |= 0x6000;
          break;
        default:
          // Values above 3 are rejected only here, not in setMinImportance.
          throw new IllegalArgumentException(
            "Drill Importance should be a value from EnumDSSXMLDrillImportance (values cannot be combined)");
      }

      if (includeTemplateDrillPaths) {
        flags2 |= 0x8000;
      }
    }

    return flags2;
  }

  /**
   * This method determines if drill path optimization is on or not
   *
   * @return boolean
   */
  public boolean isDrillPathsOptimizationSet() {
    return (drillImportance >= 1);
  }

  /**
   * This method copies settings from this object's Web Optimized Drill Path Settings to the
   * parameter object's Web Optimized Drill Path Settings
   *
   * @param webSettings WebOptimizedDrillPathSettings a WebOptimizedDrillPathSettings object to
   *                    which settings from this object's Web Optimized Drill Path is being added.
   */
  void copySettings(final WebOptimizedDrillPathSettings webSettings) {
    // When importance is below 1 nothing is copied, not even the desired or within flags.
    if (isDrillPathsOptimizationSet()) {
      webSettings.setMinImportance(drillImportance, includeTemplateDrillPaths);
      webSettings.setDesired(desiredFlag);
      webSettings.setWithin(withinFlag);
    }
  }

  /**
   * Sets the desired Flag.
   *
   * @param desiredFlag Boolean
   */
  public void setDesired(boolean desiredFlag) {
    // Flush the user cache if the desired flag is newly turned on, so that the
    // result XML is sent with the desired objects.
    if (desiredFlag && (this.desiredFlag != desiredFlag)) {
      ownerInstance.flushUserCache();
    }
    this.desiredFlag = desiredFlag;
  }

  /**
   * Returns the desired Flag if the desired Flag is set to true or not via setDesired method.
   *
   * @return boolean
   */
  public boolean getDesired() {
    return desiredFlag;
  }

  /**
   * Sets the within Flag.
   *
   * @param withinFlag Boolean
   */
  public void setWithin(boolean withinFlag) {
    // Flush the user cache if the within flag is newly turned on, so that the
    // result XML is sent with the within objects.
    if (withinFlag && (this.withinFlag != withinFlag)) {
      ownerInstance.flushUserCache();
    }

    this.withinFlag = withinFlag;
  }

  /**
   * Returns the within Flag if the within Flag is set to true or not via setWithin method.
   *
   * @return boolean
   */
  public boolean getWithin() {
    return withinFlag;
  }

  /**
   * Adds the state to the attributes of the builder passed in.
   *
   * @param builder <code>XMLBuilder</code> to which the state is written
   */
  void appendStatetoXMLAttrs(XMLBuilder builder) {
    // Put the minimum importance drill path settings in the XML.
    builder.addAttribute("mdi", drillImportance);
    // The desired flag and within flag are not stored.
    builder.addBoolAttribute("itdp", includeTemplateDrillPaths);
  }

  /**
   * Gets state of passed attr list and add it to the WebOptimizedDrillPathSettings object
   *
   * @param atts <code>Attributes</code> object to query
   * @throws SAXException
   */
  void restoreStateFromXMLAttrs(final Attributes atts) throws SAXException {
    // set the minimum importance drill path settings from the attributes.
    includeTemplateDrillPaths =
      SAXSupport.getBoolAttribute(atts, "itdp",
                                  false);
    // Missing attributes give importance 0 and no template paths. Direct assignment skips the
    // cache flush and leaves the desired and within flags unchanged.
    drillImportance =
      SAXSupport.getIntAttribute("", atts, "mdi",
                                 0);
  }

}
