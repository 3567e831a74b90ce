/*
 * Holds a report template as three axes, indexed 1 to 3 and created on first use, each holding
 * template units, plus a metrics unit, subtotals, a format container and a map of disabled
 * metrics. Edits such as add, pivot, remove and the show-subtotals or banding toggles change the
 * axes in memory and also record a manipulation in a WebTemplateDelta. appendDeltas and
 * getDeltaXML later turn that delta into XML, together with sort, threshold and hyperlink deltas.
 * populate, getXML, buildOis and buildXMLBody branch on fromRptDefn. When it is set, the template
 * is read from the owner view instance's template data and written as a
 * rit/view_report/view_template element; otherwise the superclass handles it. One counter issues
 * unique keys to both template units and disabled metrics.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Also acts as a format container host, so format containers can push propagated changes and
 * format deltas back into this template.
 */
class WebTemplateImpl extends WebObjectInfoImpl implements WebTemplate, WebFormatContainerHost {
  /**
   * Axis indices run from 1 to this count and map to array slots index-1.
   */
  static final int NUMAXES = 3;
  /**
   * Slots stay null until getAxisImpl first asks for that index; after that the same WebAxisImpl
   * is reused.
   */
  private WebAxisImpl axisCollection[];
  /**
   * Set to this while populate(String) parses, and reset to null in its finally block; getXML on
   * the report-definition path also sets it but does not reset it.
   */
  private WebObjectInfoImpl dependentContainer;
  /**
   * Receives every pivot, add, remove and toggle manipulation until it is reset by getDeltaXML(…,
   * true), appendDeltas with clearDirtyFlags, or discardDeltas.
   */
  WebTemplateDelta templateDelta;
  /**
   * Next key to hand out; the highest key issued so far is therefore nextKey - 1, which
   * buildViewTemplateBody writes as max_unit_key.
   */
  int nextKey;
  /**
   * Chooses between the report-definition path and the superclass path in populate, getXML,
   * buildOis and buildXMLBody.
   */
  boolean fromRptDefn;
  /**
   * Stays null until addMetrics creates the metrics unit; getTemplateMetrics creates it on demand.
   */
  private WebTemplateMetricsImpl templateMetrics;
  private WebTemplateAttributesImpl templateAttributes;
  /**
   * May be null when the ID constructor is used; populate checks for this on the report-definition
   * path, but add and the name helpers call it directly.
   */
  private WebViewInstanceImpl ownerInstance;
  /**
   * Changed only by showSubtotals, which records a delta only when the value actually changes; it
   * is written inverted as is_subtotals_hidden.
   */
  boolean showingSubtotals;
  /**
   * Changed only by showBanding, which also records a delta only on a real change; it is written
   * inverted as is_banding_hidden.
   */
  boolean showingBanding;
  /**
   * Created on demand by getSubtotalsImpl; getSubtotals returns the field as is, so that method
   * can return null.
   */
  WebTemplateSubtotalsImpl subtotalsCollection;
  /**
   * Set by onHyperLinksChanged and cleared only by appendHyperLinksDelta with clearDirtyFlags; it
   * makes isTemplateModified true and adds hl_changed to the XML.
   */
  boolean hyperLinksChanged;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateImpl";
  /**
   * Created on demand by getFormatContainer; buildViewTemplateBody writes it only when it is
   * non-null.
   */
  WebTemplateFormatContainerImpl fmtContainer;
  /**
   * Cache of metric ID to template metric for metrics not on the template; it is filled only by
   * getDisabledMetricImpl.
   */
  Map<String, WebTemplateMetric> disabledMetrics;
  /**
   * When true, isTemplateModified returns at once without checking the delta, sorts or hyperlinks.
   */
  boolean isModified;

  /**
   * The template starts on the superclass path for populate and XML until setFromRptDefn(true) is
   * called.
   */
  WebTemplateImpl(WebObjectsFactory factory, WebViewInstanceImpl ownerInstance)
  {
    super(factory, EnumDSSXMLObjectTypes.DssXmlTypeTemplate);
    fromRptDefn = false;
    dependentContainer = null;
    this.ownerInstance = ownerInstance;
    // initTemplate calls the overridable createNewTemplateDelta during construction, so a subclass
    // override runs before that subclass's own field initializers.
    initTemplate();
  }

  /**
   * There is no owner here, so setOwnerReportInstance must be called before using add or anything
   * else that calls ownerInstance.
   */
  WebTemplateImpl(WebObjectsFactory factory, String ID) {
    super(factory, ID, EnumDSSXMLObjectTypes.DssXmlTypeTemplate);
    fromRptDefn = false;
    dependentContainer = null;
    ownerInstance = null;
    initTemplate();
  }

  /**
   * Unlike the direct field uses elsewhere, this accessor recreates the delta if the field is
   * null.
   */
  WebTemplateDelta getTemplateDelta() {
    if (templateDelta == null) templateDelta = new WebTemplateDelta(factory, this);
    return templateDelta;
  }

  /**
   * Resets everything to an empty template: no axes, no metrics or attributes, both toggles off
   * and key numbering back at 1. The delta is cleared and then rebuilt through
   * createNewTemplateDelta so subclasses can supply their own delta type.
   */
  void initTemplate() {
    axisCollection = new WebAxisImpl[3];
    nextKey = 1;
    templateMetrics = null;
    templateAttributes = null;
    templateDelta = null;

    showingSubtotals = false;
    showingBanding = false;
    templateDelta = createNewTemplateDelta();

    subtotalsCollection = null;
    hyperLinksChanged = false;
  }

  /**
   * Hook that initTemplate uses to build the delta.
   */
  protected WebTemplateDelta createNewTemplateDelta() {
    return new WebTemplateDelta(factory, this);
  }

  void setOwnerReportInstance(WebViewInstanceImpl ownerInstance) {
    this.ownerInstance = ownerInstance;
  }

  WebViewInstanceImpl getOwnerReportInstance() {
    return ownerInstance;
  }

  void setFromRptDefn(boolean fromRptDefn) {
    this.fromRptDefn = fromRptDefn;
  }

  /**
   * Returns the current value and then increments it, so on a fresh template the first call
   * returns 1, the second 2, and nextKey ends at 3.
   */
  int getNextUniqueKey() {
    return nextKey++;
  }

  public WebAxis getRows() {
    WebAxis ret = null;
    // getAxisImpl creates the axis on first access, so this getter and its column and page
    // counterparts never return null.
    ret = getAxisImpl(EnumDSSXMLAxisName.DssXmlAxisNameRows);

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getRows", "Property value", ret);

    return ret;
  }

  public WebAxis getColumns()
  {
    WebAxis ret = null;
    ret = getAxisImpl(EnumDSSXMLAxisName.DssXmlAxisNameColumns);

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getColumns", "Property value", ret);

    return ret;
  }

  public WebAxis getPages()
  {
    WebAxis ret = null;
    ret = getAxisImpl(EnumDSSXMLAxisName.DssXmlAxisNamePages);

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getPages", "Property value", ret);

    return ret;
  }

  /**
   * Valid indices are 1 to 3. Index 0 or 4 reaches array slot -1 or 3 in getAxisImpl, and the
   * resulting ArrayIndexOutOfBoundsException is rethrown as IllegalArgumentException.
   */
  public WebAxis getAxis(int index) {
    WebAxis ret = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getAxis", new Object[] { String.valueOf(index) });

      ret = getAxisImpl(index);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new IllegalArgumentException("Wrong aces index " + index);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getAxis", ret);
    }
    return ret;
  }

  /**
   * Uses index-1 as the slot with no bounds check of its own; for example index 2 uses slot 1. An
   * out-of-range index throws ArrayIndexOutOfBoundsException.
   */
  WebAxisImpl getAxisImpl(int index)
  {
    WebAxisImpl ret = axisCollection[(index - 1)];
    if (ret == null) {
      ret = new WebAxisImpl(factory, index, this);
      axisCollection[(index - 1)] = ret;
    }
    return ret;
  }

  /**
   * Creates the subtotal collection the first time it is asked for, so later calls share one
   * instance.
   */
  WebTemplateSubtotalsImpl getSubtotalsImpl() {
    if (subtotalsCollection == null) subtotalsCollection = new WebTemplateSubtotalsImpl(factory, this);
    return subtotalsCollection;
  }

  WebTemplateSubtotalImpl getSubtotalImpl(int key) {
    return (WebTemplateSubtotalImpl)subtotalsCollection.get(key);
  }

  /**
   * Unlike getTemplateMetrics, this never creates the metrics unit; it is false when no metrics
   * collection exists or when it is empty.
   */
  public boolean hasMetrics() {
    boolean bret = false;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "hasMetrics", "ENTRY");
    try {
      if ((templateMetrics != null) && (templateMetrics.size() > 0)) bret = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "hasMetrics", "RETURN", String.valueOf(bret));

    }

    return bret;
  }

  public boolean hasAttributes() {
    boolean bret = false;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "hasAttributes", "ENTRY");
    try {
      // Builds the attribute collection when it is missing, so the size test below always sees a
      // non-null collection.
      if (templateAttributes == null) getTemplateAttributesCollection();
      if ((templateAttributes != null) && (templateAttributes.size() > 0)) bret = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "hasAttributes", "RETURN", String.valueOf(bret));

    }

    return bret;
  }

  public WebTemplateMetrics getTemplateMetrics() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getTemplateMetrics", "ENTRY");
    try {
      if (templateMetrics == null) {
        // The first call creates the metrics unit on the columns axis at position 1 as a side
        // effect, so callers such as getSubtotals and findMetricImpl never get null back.
        addMetrics(EnumDSSXMLAxisName.DssXmlAxisNameColumns, 1);
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getTemplateMetrics", "RETURN", templateMetrics);

    }

    return templateMetrics;
  }

  /**
   * Records the addition by passing isRecord true.
   */
  public WebTemplateUnit add(WebObjectInfo objInfo, int axisIndex, int position) throws UnsupportedOperationException, IllegalArgumentException
  {
    return add(objInfo, axisIndex, position, true);
  }

  public WebTemplateUnit add(WebObjectInfo objInfo, int axisIndex, int position, boolean isRecord)
    throws UnsupportedOperationException, IllegalArgumentException
  {
    WebTemplateUnit tu = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "add", new Object[] { objInfo, String.valueOf(axisIndex), String.valueOf(position) });

      // Runs before any change, so a rejected object leaves the axes and the delta untouched.
      validateInWorkingSetForRW(objInfo);

      WebAxisImpl axis = getAxisImpl(axisIndex);
      WebTemplateUnit existing = findObject(objInfo);
      // An object already on the template is pivoted rather than added twice: a pivot is recorded,
      // the unit is taken off its current axis and inserted on the target axis, and it keeps its
      // key.
      if (existing != null) {
        templateDelta.appendPivotUnitToDelta(objInfo.getID(), objInfo.getType(), axisIndex, position);
        getAxisImpl(existing.getAxisIndex()).removeUnit(existing);
        axis.addUnit(existing, position);
        tu = existing;
      } else {
        // The new unit gets a fresh key from the shared counter and is inserted before the working
        // set and delta are updated.
        WebTemplateUnitImpl templateUnitImpl = new WebTemplateUnitImpl(factory, axis);
        templateUnitImpl.setOITarget(objInfo);
        templateUnitImpl.setKey(getNextUniqueKey());
        axis.addUnit(templateUnitImpl, position);
        // ownerInstance must be set here; the object is put into the owner's working set before
        // the add is recorded.
        ownerInstance.ensureAdditionToWorkingSet(objInfo);
        templateDelta.appendAddUnitToDelta(objInfo.getID(), objInfo.getType(), axisIndex, position, "", isRecord);
        // The alias is set after the add entry is recorded.
        templateUnitImpl.setAliasWithCheck(objInfo);

        tu = templateUnitImpl;
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "add", tu);

    }

    return tu;
  }

  /**
   * An axisIndex below 1 skips all work and returns the current metrics unit, or null if there is
   * none.
   */
  public WebTemplateUnit addMetrics(int axisIndex, int position) throws UnsupportedOperationException, IllegalArgumentException {
    WebTemplateUnitImpl templateUnitImpl = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "addMetrics", new Object[] { String.valueOf(axisIndex), String.valueOf(position) });

      templateUnitImpl = (WebTemplateUnitImpl)findMetrics();
      if (axisIndex >= 1) {
        WebAxisImpl axis = getAxisImpl(axisIndex);
        if (templateUnitImpl != null) {
          // The metrics unit is still listed on its axis, so this is a pivot: record it, remove
          // the unit from the old axis and insert it on the target axis.
          if (getAxisImpl(templateUnitImpl.getAxisIndex()).containsKey(templateUnitImpl.getKey())) {
            templateDelta.appendPivotMetricsToDelta(axisIndex, position);
            getAxisImpl(templateUnitImpl.getAxisIndex()).removeUnit(templateUnitImpl);
            axis.addUnit(templateUnitImpl, position);
          } else {
            // The metrics unit exists but is no longer listed on an axis, as after removeMetrics.
            // Only its axis and position are updated here; the unit is not inserted into the axis
            // and no delta is recorded.
            templateUnitImpl.setCurrentAxis(axis);

            templateMetrics.setPosition(position);
          }
        } else {
          // First creation: the unit wraps a new metrics collection, takes a fresh key and is
          // bound to the axis. It is not inserted into the axis list, and the position is kept on
          // the metrics collection instead.
          templateUnitImpl = new WebTemplateUnitImpl(factory, axis);
          WebTemplateMetricsImpl metricsImpl = new WebTemplateMetricsImpl(factory, templateUnitImpl);

          templateUnitImpl.setMetricsTarget(metricsImpl);
          templateUnitImpl.setKey(getNextUniqueKey());
          templateUnitImpl.setCurrentAxis(axis);

          // The alias is a localized string looked up by message ID in the server session locale.
          String name = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getLocale(), -2147482824);
          templateUnitImpl.setAliasInternally(name);
          metricsImpl.setPosition(position);
          templateMetrics = metricsImpl;
        }
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "addMetrics", templateUnitImpl);

    }

    return templateUnitImpl;
  }

  /**
   * Metric and aggregate-metric objects are removed through the metrics collection by key. Every
   * other type is removed as a template unit from whichever axis holds it.
   */
  public void remove(WebObjectInfo objInfo, boolean isRecord) throws UnsupportedOperationException, IllegalArgumentException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "remove", new Object[] { objInfo });

      if ((objInfo.getType() != EnumDSSXMLObjectTypes.DssXmlTypeMetric) && (objInfo.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAggMetric))	{
        WebTemplateUnit aTU = findObject(objInfo);
        if (aTU == null) {
          IllegalArgumentException ex = new IllegalArgumentException("Object not found on template.");
          Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTemplateImpl", "remove", "EXCEPTION", ex);
          throw ex;
        }
        // The remove entry is recorded before the unit leaves its axis, and only after the lookup
        // has succeeded, so a missing object leaves the delta unchanged.
        templateDelta.appendRemoveUnitToDelta(objInfo.getID(), objInfo.getType(), isRecord);
        getAxisImpl(aTU.getAxisIndex()).removeUnit(aTU);
      } else {
        // Checking hasMetrics first avoids getTemplateMetrics creating an empty metrics unit just
        // to fail.
        if (!hasMetrics()) {
          IllegalArgumentException ex = new IllegalArgumentException("Object not found on template.");
          Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTemplateImpl", "remove", "EXCEPTION", ex);
          throw ex;
        }
        int key = getTemplateMetrics().keyOf(objInfo);
        getTemplateMetrics().removeItemByKey(key, isRecord);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "remove");

    }
  }

  /**
   * Defaults to not recording the removal.
   */
  public void removeMetrics() throws UnsupportedOperationException {
    removeMetrics(false);
  }

  /**
   * Throws when no metrics collection was ever created. An empty collection is left in place and
   * its unit stays on the axis.
   */
  public void removeMetrics(boolean isRecord) throws UnsupportedOperationException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "removeMetrics");

      if (templateMetrics == null) {
        UnsupportedOperationException ex = new UnsupportedOperationException("Metrics collection not found in template.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTemplateImpl", "removeMetrics", "EXCEPTION", ex);
        throw ex;
      }
      WebTemplateUnit tu = templateMetrics.getTemplateUnit();
      WebAxisImpl axis = getAxisImpl(tu.getAxisIndex());
      if (templateMetrics.size() > 0) {
        // The collection is cleared before its unit leaves the axis. templateMetrics itself stays
        // non-null, so a later addMetrics takes the branch for a unit that is not on an axis.
        templateMetrics.clear(isRecord);
        axis.removeUnit(tu);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "removeMetrics");

    }
  }

  /**
   * Positions are 1-based. On an axis of size 3, position 3 reads element 2, and position 0 or 4
   * throws.
   */
  public WebTemplateUnit getTemplateUnit(int axisIndex, int position) throws UnsupportedOperationException, IllegalArgumentException { WebTemplateUnit aTU = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateUnit", new Object[] { String.valueOf(axisIndex), String.valueOf(position) });

      WebAxis anAxis = getAxisImpl(axisIndex);
      if ((position < 1) || (position > anAxis.size())) {
        IllegalArgumentException ex = new IllegalArgumentException("No template unit exists at the given position.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTemplateImpl", "getTemplateUnit", "EXCEPTION", ex);
        throw ex;
      }
      aTU = anAxis.get(position - 1);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateUnit", aTU);

    }

    return aTU;
  }

  /**
   * Throws instead of returning null when no axis holds the object.
   */
  public WebTemplateUnit getTemplateUnit(WebObjectInfo objInfo) throws UnsupportedOperationException, IllegalArgumentException {
    WebTemplateUnit aTU = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateUnit", new Object[] { objInfo });

      aTU = findObject(objInfo);
      if (aTU == null) {
        throw new IllegalArgumentException("Object not found on template");
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateUnit", aTU);

    }

    return aTU;
  }

  /**
   * A unit already on its axis, found by key, is pivoted: a unit pivot is recorded for an object
   * target or a metrics pivot for the metrics unit, and the unit leaves its old axis. Any other
   * unit is adopted with a fresh key and the target axis. Both cases then insert it at position on
   * the target axis.
   */
  public WebTemplateUnit add(WebTemplateUnit webTemplateUnit, int axisIndex, int position) throws UnsupportedOperationException, IllegalArgumentException {
    WebTemplateUnitImpl addedUnitImpl = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "add", new Object[] { webTemplateUnit, String.valueOf(axisIndex), String.valueOf(position) });

      if (webTemplateUnit == null) {
        throw new IllegalArgumentException("Template Unit is null");
      }

      addedUnitImpl = (WebTemplateUnitImpl)webTemplateUnit;

      WebAxisImpl currentAxisImpl = getAxisImpl(webTemplateUnit.getAxisIndex());
      if (currentAxisImpl.containsKey(addedUnitImpl.getKey())) {
        if (addedUnitImpl.getOITarget() != null) {
          WebObjectInfo unitTarget = addedUnitImpl.getOITarget();

          templateDelta.appendPivotUnitToDelta(unitTarget.getID(), unitTarget.getType(), axisIndex, position);
        } else {
          templateDelta.appendPivotMetricsToDelta(axisIndex, position);
        }
        currentAxisImpl.removeUnit(addedUnitImpl);
      } else {
        WebAxisImpl newAxis = getAxisImpl(axisIndex);
        WebObjectInfo unitTarget = addedUnitImpl.getOITarget();

        addedUnitImpl.setKey(getNextUniqueKey());
        addedUnitImpl.setCurrentAxis(newAxis);

        // The alias is saved before it is cleared below, so setAliasWithCheck can reapply it
        // against the template's current names.
        String name = addedUnitImpl.getAlias();

        if (unitTarget != null) {
          ownerInstance.ensureAdditionToWorkingSet(unitTarget);
          // getAxisIndex already returns the new axis here because setCurrentAxis ran above.
          getTemplateDelta().appendAddUnitToDelta(unitTarget.getID(), unitTarget.getType(), addedUnitImpl.getAxisIndex(), position, "");
        }
        else {
          // Only object-backed units can be adopted from outside; a metrics unit must already be
          // on this template.
          throw new IllegalArgumentException("Cannot add a template unit object containing a metrics collection which is not already on the template.");
        }

        addedUnitImpl.setAliasInternally("");
        addedUnitImpl.setAliasWithCheck(name);
      }
      getAxisImpl(axisIndex).addUnit(addedUnitImpl, position);
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "add", addedUnitImpl);

    }

    return addedUnitImpl;
  }

  public void remove(WebTemplateUnit webTemplateUnit) throws UnsupportedOperationException, IllegalArgumentException {
    remove(webTemplateUnit, false);
  }

  /**
   * Removes by key from the unit's current axis. An IllegalArgumentException from the axis is
   * replaced with a fixed message, and the original cause is not attached.
   */
  public void remove(WebTemplateUnit webTemplateUnit, boolean isRecord) throws UnsupportedOperationException, IllegalArgumentException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "remove", new Object[] { webTemplateUnit });

      WebAxisImpl axis = getAxisImpl(webTemplateUnit.getAxisIndex());
      axis.removeItemByKey(webTemplateUnit.getKey(), isRecord);
    } catch (IllegalArgumentException ex) {
      throw new IllegalArgumentException("Template unit not found in collection.");
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "remove");

    }
  }

  public WebTemplateUnit findTemplateUnit(int key) throws UnsupportedOperationException, IllegalArgumentException {
    WebTemplateUnit ret = null;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "findTemplateUnit", new Object[] { String.valueOf(key) });

      int i = 1; 
      // Searches axes 1 to 3 and returns from the first one that holds the key; the finally block
      // still logs the found unit on that early return.
      for (;;) { if (i > 3) break;
        WebAxis currentAxis = getAxisImpl(i);
        if (currentAxis.containsKey(key)) {
          ret = currentAxis.getItemByKey(key);
          return ret;
        }
        i++;
      }
      throw new IllegalArgumentException("Key " + key + " not found on template.");
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "findTemplateUnit", ret); 
    }
  }

  /**
   * Returns the first match searching axes 1 to 3, or null.
   */
  WebTemplateUnit findObject(WebObjectInfo objInfo)
  {
    for (int i = 1; i <= 3; i++) {
      WebAxisImpl currentAxis = getAxisImpl(i);
      WebTemplateUnit aTU = currentAxis.findTemplateUnit(objInfo);
      if (aTU != null)
        return aTU;
    }
    return null;
  }

  /**
   * Same search as findObject but from axis 3 down to 1; if one object were on two axes, the two
   * methods would return different units.
   */
  WebTemplateUnit findObjectBackwards(WebObjectInfo objInfo) {
    for (int i = 3; i > 0; i--) {
      WebAxisImpl currentAxis = getAxisImpl(i);
      WebTemplateUnit aTU = currentAxis.findTemplateUnit(objInfo);
      if (aTU != null)
        return aTU;
    }
    return null;
  }

  /**
   * Returns the metrics unit, or null when no metrics collection exists; it never creates one.
   */
  WebTemplateUnit findMetrics() {
    WebTemplateUnit tu = null;
    if (templateMetrics != null) {
      tu = templateMetrics.getTemplateUnit();
    }
    return tu;
  }

  void setTemplateMetrics(WebTemplateMetricsImpl value) {
    templateMetrics = value;
  }

  /**
   * Uses non-short-circuit | so every metric's threshold and alert delta and every attribute's
   * threshold delta is written to the builder even after one has reported a change.
   * getTemplateMetrics may create the metrics unit here.
   */
  boolean buildDeltaThresholds(WebXMLBuilder builder) {
    boolean changed = false;
    for (int i = 0; i < getTemplateMetrics().size(); i++) {
      WebTemplateMetric metric = getTemplateMetrics().get(i);
      changed |= ((WebThresholdsImpl)metric.getThresholds()).buildDelta(builder) | 
        ((WebThresholdsImpl)metric.getAlerts()).buildDelta(builder);
    }

    for (int i = 0; i < getTemplateAttributes().size(); i++) {
      WebTemplateAttribute attr = (WebTemplateAttribute)getTemplateAttributes().item(i);
      changed |= ((WebThresholdsImpl)attr.getThresholds()).buildDelta(builder);
    }
    return changed;
  }

  /**
   * The delta is read before the optional reset, so the returned XML still contains the
   * manipulations that the reset discards. fillXSL adds the vss/vpr/report_manipulations wrapper
   * around it.
   */
  String getDeltaXML(boolean fillXSL, boolean reset)
  {
    StringBuffer ret = new StringBuffer();

    if (fillXSL) ret.append("<vss><vpr><report_manipulations>");

    String deltaXML = templateDelta.getXML();
    ret.append(deltaXML);

    if (reset) templateDelta.reset();

    if (fillXSL) ret.append("</report_manipulations></vpr></vss>");

    return ret.toString();
  }

  /**
   * Wrapped form that leaves the delta in place; buildXMLBody uses it.
   */
  private String getDeltaXML()
  {
    return getDeltaXML(true, false);
  }

  public void populate()
    throws WebObjectsException
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "populate");

      // The report-definition path needs an owner to supply the template XML; without one it
      // throws a localized WebObjectsException.
      if (fromRptDefn) {
        if (ownerInstance == null) {
          String[] argsForRegister = { ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147481525), ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147481524) };

          String msg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205068, argsForRegister);

          WebObjectsException ex = new WebObjectsException(msg, -2147205068);
          Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTemplateImpl", "populate", "EXCEPTION", ex);

          throw ex;
        }
        // Parses the owner's template data through populate(String), so both paths share the same
        // parsing and error handling.
        String xml = ownerInstance.getTemplateDataAsString();
        populate(xml);
      } else {
        super.populate();
      }
    }
    catch (WebObjectsException e)
    {
      Log.logger.throwing("com.ralrerix.web.objects.WebTemplateImpl", "populate", e);
      throw e;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "populate"); 
    }
  }

  public void populate(String xmlToParse)
    throws WebObjectsException
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "populate", new Object[] { xmlToParse });

      // Only a non-empty string is parsed; null or empty falls back to populate().
      if ((xmlToParse != null) && (xmlToParse.length() != 0)) {
        // Parsing runs with this template as the dependent container, and the finally block resets
        // it to null on both success and failure.
        dependentContainer = this;
        try {
          handleStandalone(xmlToParse);
        } catch (SAXException ex) {
          // A WebObjectsException wrapped inside the SAXException is rethrown unchanged. Any other
          // SAX failure becomes a WebObjectsException that carries the stack trace text.
          Exception embeddedException = ex.getException();
          if (embeddedException == null) embeddedException = ex;

          if ((embeddedException instanceof WebObjectsException)) throw ((WebObjectsException)embeddedException);
          throw new WebObjectsException(LoggerHelper.getStackTrace(ex));
        } catch (IOException ex) {
          throw new WebObjectsException(ex.getMessage());
        } finally {
          dependentContainer = null;
        }
      } else {
        populate();
      }
    }
    catch (WebObjectsException e)
    {
      Log.logger.throwing("com.ralrerix.web.objects.WebTemplateImpl", "populate", e);
      throw e;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "populate");

    }
  }

  /**
   * On the report-definition path the body comes from getXML(), and forDatabase additionally runs
   * it through WebUtils.encodeXMLString.
   */
  public String getXML(boolean forDatabase)
  {
    String ret = null;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getXML", new Object[] { String.valueOf(forDatabase) });
    try
    {
      if (!fromRptDefn) {
        ret = super.getXML(forDatabase);
      } else {
        ret = null;
        ret = getXML();
        if (forDatabase) {
          ret = WebUtils.encodeXMLString(ret);
        }

      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getXML", ret);

    }

    return ret;
  }

  public String getXML()
  {
    String ret = null;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getXML", "ENTRY");
    try {
      if (!fromRptDefn) {
        ret = super.getXML();
      } else {
        // The builder starts with capacity 1024. dependentContainer is set before building and is
        // left set afterwards.
        WebXMLBuilder builder = new WebXMLBuilder(1024);
        dependentContainer = this;
        super.buildXML(builder);
        ret = builder.getBuffer().toString();
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getXML", "RETURN", ret);

    }

    return ret;
  }

  /**
   * getTemplateMetrics may create the metrics unit, and the metric's key is looked up before its
   * subtotals are read.
   */
  public WebTemplateMetricSubtotals getSubtotals(WebMetric metric) throws IllegalArgumentException {
    WebTemplateMetricSubtotals ret = null;
    WebTemplateMetrics templateMetrics;
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getSubtotals", new Object[] { metric });

      templateMetrics = getTemplateMetrics();
      ret = templateMetrics.getItemByKey(templateMetrics.keyOf(metric)).getSubtotals();
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getSubtotals", ret);

    }

    return ret;
  }

  /**
   * Builds a new read-only list on each call, holding the targets of units whose getUnitType() is
   * 1, in axis order 1 to 3 and in order within each axis.
   */
  public SimpleList getTemplateAttributes() {
    SimpleListImpl ret = null;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateAttributes");
    try {
      ret = new SimpleListImpl();

      for (int i = 1; i <= 3; i++) {
        Enumeration e = getAxisImpl(i).elements();
        while (e.hasMoreElements()) {
          WebTemplateUnit tu = (WebTemplateUnit)e.nextElement();
          if (tu.getUnitType() == 1) ret.add(tu.getTarget());
        }
      }
      ret.setReadOnly(true);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getTemplateAttributes", ret);

    }

    return ret;
  }

  /**
   * Created on demand; unlike getTemplateAttributes, this returns the same collection instance on
   * every call.
   */
  public WebTemplateAttributes getTemplateAttributesCollection() {
    if (templateAttributes == null) {
      templateAttributes = new WebTemplateAttributesImpl(this);
    }
    return templateAttributes;
  }

  public SimpleList getUnits() {
    SimpleListImpl ret = null;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getUnits", "ENTRY");
    try {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getUnits");

      // A new read-only snapshot of every unit, axis 1 first; changes to it do not affect the
      // axes.
      ret = new SimpleListImpl();

      for (int i = 1; i <= 3; i++) {
        Enumeration e = getAxisImpl(i).elements();
        while (e.hasMoreElements()) {
          WebTemplateUnit unit = (WebTemplateUnit)e.nextElement();
          ret.add(unit);
        }
      }

      ret.setReadOnly(true);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getUnits", ret);

    }

    return ret;
  }

  public boolean contains(WebObjectInfo objInfo)
  {
    boolean ret = false;
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "contains", new Object[] { objInfo });
    try {
      // Only the plain metric type is checked against the metrics collection. Every other type,
      // including the aggregate metric type that remove handles as a metric, is looked for on the
      // axes.
      if (objInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
        if ((templateMetrics != null) && (templateMetrics.contains(objInfo))) ret = true; 
      }
      else if (findObject(objInfo) != null) ret = true;

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "contains", String.valueOf(ret));

    }

    return ret;
  }

  public boolean isShowSubtotals()
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "isShowSubtotals", "Property value", String.valueOf(showingSubtotals));

    return showingSubtotals;
  }

  /**
   * First checks template-level subtotals, which are indexed from 1 to size, for an active entry.
   * If none is found it checks each metric's subtotals, indexed from 0, and the labelled break
   * leaves both loops at the first active one.
   */
  public boolean hasSubtotals() {
    boolean ret = false;
    try {
      if (subtotalsCollection != null)
        for (int i = 1; i <= subtotalsCollection.size(); i++) {
          WebTemplateSubtotalImpl currentSubtotal = (WebTemplateSubtotalImpl)subtotalsCollection.get(i);
          if ((currentSubtotal != null) && 
            (currentSubtotal.isActive())) {
            ret = true;
            break;
          }
        }

      if (!ret) {
        // The hasMetrics guard keeps this read-only check from creating the metrics unit.
        if (hasMetrics()) {
          WebTemplateMetrics theMetrics = getTemplateMetrics();
          metricsLoop: for (int metricIndex = 0; metricIndex < theMetrics.size(); metricIndex++) {
            WebTemplateMetric currentMetric = theMetrics.get(metricIndex);
            WebTemplateMetricSubtotals currentSubtotals = currentMetric.getSubtotals();
            if ((currentSubtotals != null) && (currentSubtotals.size() > 0))
              for (int subtotalIndex = 0; subtotalIndex < currentSubtotals.size(); subtotalIndex++) {
                WebTemplateMetricSubtotal currentSubtotal = currentSubtotals.get(subtotalIndex);
                if ((currentSubtotal != null) && 
                  (currentSubtotal.isActive())) {
                  ret = true;
                  break metricsLoop;
                }
              }
          }
        }
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "hasSubtotals", new Object[] { String.valueOf(ret) });

    }

    return ret;
  }

  public void showSubtotals(boolean showingSubtotals) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "showSubtotals", new Object[] { String.valueOf(showingSubtotals) });
    try
    {
      // A delta is recorded only on a real change, so repeating the same value adds nothing.
      if (this.showingSubtotals != showingSubtotals) {
        this.showingSubtotals = showingSubtotals;
        templateDelta.appendShowSubtotals(showingSubtotals);
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "showSubtotals"); 
    }
  }

  public boolean isShowBanding()
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "isShowBanding", "Property value", String.valueOf(showingBanding));

    return showingBanding;
  }

  public void showBanding(boolean showingBanding) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "showBanding", new Object[] { String.valueOf(showingBanding) });
    try
    {
      // A delta is recorded only when the value changes.
      if (this.showingBanding != showingBanding) {
        this.showingBanding = showingBanding;
        templateDelta.appendShowBanding(showingBanding);
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "showBanding"); 
    }
  }

  public void clearCurrentElements()
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "clearCurrentElements");
    try
    {
      // Only records a page-by entry in the delta; the axes are not changed.
      templateDelta.appendPageByToDelta("");
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "clearCurrentElements"); 
    }
  }

  boolean appendDeltas(WebXMLBuilder builder, boolean clearDirtyFlags)
  {
    boolean changed = false;

    // Template delta XML is taken without the wrapper and reset when clearDirtyFlags is true. The
    // sort, threshold and hyperlink deltas are then always appended as well, and either kind of
    // output makes the result true.
    String deltaXML = getDeltaXML(false, clearDirtyFlags);
    if (StringUtils.isNotEmpty(deltaXML)) {
      builder.addRawXML(deltaXML);
      changed = true;
    }
    changed |= appendMiscDeltas(builder, clearDirtyFlags);

    return changed;
  }

  boolean appendMiscDeltas(WebXMLBuilder builder, boolean clearDirtyFlags) {
    // Non-short-circuit | makes all three builders run even if an earlier one reports a change.
    // Threshold deltas take no clearDirtyFlags argument.
    return appendSortsDelta(builder, clearDirtyFlags) | 
      buildDeltaThresholds(builder) | 
      appendHyperLinksDelta(builder, clearDirtyFlags);
  }

  boolean appendSortsDelta(WebXMLBuilder builder, boolean clearDirtyFlags) {
    boolean changed = false;
    for (int i = 1; i <= 3; i++) {
      changed |= getAxisImpl(i).appendSortsDelta(builder, clearDirtyFlags);
    }

    return changed;
  }

  /**
   * Uses a separate short-lived delta so the reset entry is never added to templateDelta, and
   * pending changes and isTemplateModified are unaffected.
   */
  void appendResetDropZonesDelta(WebXMLBuilder stateChangeBuilder) { WebTemplateDelta dropZoneDelta = new WebTemplateDelta(factory, this);
    dropZoneDelta.appendResetDropZonesToDelta();
    stateChangeBuilder.addRawXML(dropZoneDelta.getXML());
  }

  boolean appendHyperLinksDelta(WebXMLBuilder builder, boolean clearDirtyFlags) {
    // Returns true whenever the flag is set, whether or not any unit wrote something; each unit on
    // every axis, indexed from 0, appends its own hyperlink delta.
    if (!hyperLinksChanged) {
      return false;
    }
    for (int axisIndex = 1; axisIndex <= 3; axisIndex++) {
      WebAxisImpl axis = getAxisImpl(axisIndex);
      int unitSize = axis.size();
      for (int unitIndex = 0; unitIndex < unitSize; unitIndex++) {
        WebTemplateUnitImpl tu = (WebTemplateUnitImpl)axis.get(unitIndex);
        tu.appendHyperLinksDelta(builder, clearDirtyFlags);
      }
    }
    if (clearDirtyFlags) {
      hyperLinksChanged = false;
    }
    return true;
  }

  /**
   * Drops the pending deltas of all three axes and of the template. hyperLinksChanged and
   * isModified are left as they are.
   */
  void discardDeltas() {
    for (int i = 1; i <= 3; i++) {
      getAxisImpl(i).discardDeltas();
    }
    templateDelta.reset();
  }

  /**
   * Checks, in order, the isModified flag, a non-empty template delta, modified sorts on any of
   * the three axes, and the hyperlink flag.
   */
  boolean isTemplateModified() {
    if (isModified) {
      return true;
    }

    if ((templateDelta != null) && (!templateDelta.isDeltaEmpty())) {
      return true;
    }
    for (int i = 1; i <= 3; i++) {
      if (((WebSortsImpl)getAxis(i).getSorts()).isModified()) {
        return true;
      }
    }
    if (hyperLinksChanged) {
      return true;
    }

    return false;
  }

  /**
   * Gives the inherited parsing a template-specific SAX handler; getWebTemplateParser casts the
   * parser back to that type.
   */
  protected WebOISAXParser createSAXParser()
  {
    return new WebTemplateParser(this);
  }

  WebTemplateParser getWebTemplateParser() {
    return (WebTemplateParser)getSAXParser();
  }

  /**
   * Does nothing when there is no owner view instance.
   */
  protected void appendDeltaToOwner(String deltaName) {
    if (ownerInstance != null)
      ownerInstance.appendDelta(deltaName);
  }

  WebObjectInfoImpl getDependentContainer()
  {
    return dependentContainer;
  }

  void buildOis(WebXMLBuilder builder) {
    if (fromRptDefn) {
      // The id map is cleared first, then rebuilt from the axes, subtotals, prompt instances and
      // disabled metrics in that order.
      clearIdMap();
      for (int i = 1; i <= 3; i++) {
        getAxisImpl(i).buildOis(builder);
      }
      if (subtotalsCollection != null) {
        subtotalsCollection.buildOis(builder);
      }

      if (getPromptInstancesImpl() != null) {
        getPromptInstancesImpl().buildOis(builder, getDependentContainer());
      }
      if ((disabledMetrics != null) && (disabledMetrics.size() > 0))
        for (WebTemplateMetric disabledMetric : disabledMetrics.values())
          ((WebTemplateMetricImpl)disabledMetric).buildOis(builder);
    }
    else
    {
      super.buildOis(builder);
    }
  }

  /**
   * Writes view_template with max_unit_key, the inverted subtotal and banding flags, hl_changed
   * only when hyperlinks changed, the optional format container, the three axes under axe, then
   * subtotals, prompts and any disabled metrics. For example, showingSubtotals true writes
   * is_subtotals_hidden 0.
   */
  void buildViewTemplateBody(WebXMLBuilder builder) {
    builder.addChild("view_template");
    builder.addChild("max_unit_key");
    builder.addText(String.valueOf(nextKey - 1));
    builder.closeElement();

    builder.addChild("is_subtotals_hidden");
    builder.addText(showingSubtotals ? "0" : "1");
    builder.closeElement();

    if (hyperLinksChanged) {
      builder.addChild("hl_changed");
      builder.addText("1");
      builder.closeElement();
    }

    builder.addChild("is_banding_hidden");
    builder.addText(showingBanding ? "0" : "1");
    builder.closeElement();

    if (fmtContainer != null) {
      fmtContainer.buildXMLBody(builder);
    }
    builder.addChild("axe");
    for (int i = 1; i <= 3; i++) {
      getAxisImpl(i).buildBody(builder);
    }
    builder.closeElement();
    // getSubtotalsImpl creates an empty collection if none exists, so the subtotal body is always
    // written.
    getSubtotalsImpl().buildXMLBody(builder);
    if (getPromptInstancesImpl() != null) {
      getPromptInstancesImpl().buildXMLBody(builder);
    }
    if ((disabledMetrics != null) && (disabledMetrics.size() > 0)) {
      builder.addChild("disabled_metrics");
      for (WebTemplateMetric disabledMetric : disabledMetrics.values()) {
        ((WebTemplateMetricImpl)disabledMetric).buildBody(builder);
      }
      builder.closeElement();
    }

    builder.closeElements("view_template", true);
  }

  void setDependentContainer(WebObjectInfoImpl container) {
    dependentContainer = container;
  }

  /**
   * Wraps the view template in rit/view_report, closes both through closeElements on rit, and then
   * appends any pending delta inside its report_manipulations wrapper without resetting it.
   */
  void buildXMLBody(WebXMLBuilder builder) {
    if (fromRptDefn) {
      builder.addChild("rit");
      builder.addChild("view_report");
      buildViewTemplateBody(builder);
      builder.closeElements("rit", true);
      if (templateDelta != null)
        builder.addRawXML(getDeltaXML());
    }
    else {
      super.buildXMLBody(builder);
    }
  }

  /**
   * An empty display name falls back to the owner's working-set alias when a working set exists
   * and contains the object. Lookup failures are ignored, and null becomes an empty string.
   */
  String getName(WebObjectInfo objInfo) {
    String displayName = objInfo.getDisplayName();
    if ((StringUtils.isEmpty(displayName)) && (ownerInstance.workingSetExists()))
    {
      try
      {
        WebWorkingSetImpl workingSet = (WebWorkingSetImpl)ownerInstance.getWorkingSet();
        if (workingSet.contains(objInfo))
          displayName = ownerInstance.getWorkingSet().getAlias(objInfo);
      }
      catch (WebObjectsException e)
      {
      }
    }
    if (displayName == null) return "";
    return displayName;
  }

  /**
   * Returns an empty string when there is no working set, when the object is not a member, or when
   * the lookup throws.
   */
  String getWSAlias(WebObjectInfo objInfo)
  {
    try {
      WebWorkingSet workingSet = ownerInstance.getWorkingSet();
      if ((workingSet == null) || (!workingSet.getWorkingSetObjects().contains(objInfo))) {
        return "";
      }
      return ownerInstance.getWorkingSet().getAlias(objInfo);
    } catch (WebObjectsException ex) {
    }
    return "";
  }

  /**
   * Prefers the display name of the working-set copy of the object, falls back to the object's own
   * display name, and never returns null.
   */
  String getObjDispName(WebObjectInfo objInfo)
  {
    if (objInfo == null) return "";
    String disp = "";
    try {
      WebWorkingSet workingSet = ownerInstance.getWorkingSet();
      if (workingSet.getWorkingSetObjects().contains(objInfo)) {
        disp = workingSet.getObject(objInfo.getID(), objInfo.getType()).getDisplayName();
      }
    } catch (WebObjectsException wEx) {
    }
    if (StringUtils.isEmpty(disp)) {
      disp = objInfo.getDisplayName();
    }
    return disp == null ? "" : disp;
  }

  /**
   * Created on demand and then reused; the container is built with this template as its host.
   */
  public WebTemplateFormatContainer getFormatContainer() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getFormatContainer", "ENTRY");
    try {
      if (fmtContainer == null) {
        fmtContainer = new WebTemplateFormatContainerImpl(factory, this);
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTemplateImpl", "getFormatContainer", "RETURN", fmtContainer);

    }

    return fmtContainer;
  }

  public void propogateChange(int formatType, boolean active, String rgb, String opacity, String units)
  {
    // Format type 6 is not propagated at all.
    if (formatType != 6) {
      for (int i = 1; i < 3; i++) {
        WebFormatContainerImpl fc = (WebFormatContainerImpl)getAxis(i).getFormatContainer();
        // Axis containers receive the type mapped by translateFormatTypeForAxis.
        fc.applyPropogatedChange(translateFormatTypeForAxis(formatType), active, rgb, opacity, units, true);
      }
      if (templateMetrics != null)
        for (int i = 0; i < templateMetrics.size(); i++) {
          WebFormatContainerImpl fc = (WebFormatContainerImpl)templateMetrics.get(i).getFormatContainer();
          // Each metric's container receives the fixed format type 2, whatever type was passed in.
          fc.applyPropogatedChange(2, active, rgb, opacity, units, true);
        }
    }
  }

  private int translateFormatTypeForAxis(int formatType)
  {
    // Maps 7 to 4 and passes every other value through; for example 7 gives 4 and 3 gives 3.
    return formatType == 7 ? 4 : formatType;
  }

  public void appendFormatDelta(String formatType, String elementName, String elementID, String elementType, String attributeName, String attributeValue, String matchingRules, String formatString, boolean isRecord)
  {
    // Goes through getTemplateDelta, so the entry is recorded even if the delta field was null.
    getTemplateDelta().appendFormatTemplateToDelta(formatType, elementName, elementID, elementType, attributeName, attributeValue, matchingRules, formatString, isRecord);
  }

  public boolean checkSubtotalFormatSupport(boolean show)
    throws UnsupportedOperationException
  {
    // The show argument is ignored, and the answer is always true.
    return true;
  }

  // On single-source grids only working set objects or the data set's user metrics/attributes may be added.
  void validateInWorkingSetForRW(WebObjectInfo objInfo)
  {
    // The check runs only for RW view instances on a single-source grid. A null working set skips
    // it; otherwise the data set's user metrics are searched by object ID before its user
    // attributes. A checked WebObjectsException from any lookup is rethrown unchecked.
    if ((ownerInstance instanceof RWViewInstanceImpl)) {
      try {
        if (((RWViewInstanceImpl)ownerInstance).getGridGraphDefImpl().getRwDefImpl().getRwInstanceImpl().isSingleSourceGrid()) {
          WebWorkingSetImpl rwWSImpl = (WebWorkingSetImpl)ownerInstance.getWorkingSet();

          if ((rwWSImpl != null) && 
            (!rwWSImpl.contains(objInfo))) {
            RWViewInstanceImpl rwImpl = (RWViewInstanceImpl)ownerInstance;
            RWDataSet rwDataset = rwImpl.getGridGraphDefImpl().getDataSet();

            Object attr = rwDataset.getUserMetrics().get(objInfo.getID());
            if (attr == null) {
              attr = rwDataset.getUserAttributes().get(objInfo.getID());
            }
            if (attr == null) {
              throw new IllegalArgumentException("Cannot add non-working set object: " + objInfo.getID());
            }
          }
        }
      }
      catch (WebObjectsException e) {
        throw new MSTRUncheckedException(e);
      }
    }
  }

  public boolean isDirty()
  {
    // The superclass dirty state or any template-level change marks the template dirty.
    return (super.isDirty()) || (isTemplateModified());
  }

  public WebTemplateSubtotals getSubtotals()
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering("com.ralrerix.web.objects.WebTemplateImpl", "getSubtotals");

      // Returns the field without creating it, so this is null until getSubtotalsImpl or other
      // code sets it.
      return subtotalsCollection;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting("com.ralrerix.web.objects.WebTemplateImpl", "getSubtotals", subtotalsCollection);
    }
  }

  void onHyperLinksChanged()
  {
    // Only sets the flag; the units' hyperlink deltas are collected later by
    // appendHyperLinksDelta.
    hyperLinksChanged = true;
  }

  /**
   * Each metric ID is loaded and wrapped once and then served from the map. A failed load returns
   * null without caching, so a later call tries again. Validation may throw before anything is
   * cached, and each new entry takes a key from the shared counter.
   */
  WebTemplateMetricImpl getDisabledMetricImpl(String metricID)
  {
    if (disabledMetrics == null)
      disabledMetrics = new HashMap<>();
    WebTemplateMetricImpl metricImpl = (WebTemplateMetricImpl)disabledMetrics.get(metricID);
    if (metricImpl == null) {
      WebMetricImpl metric = null;
      try {
        metric = (WebMetricImpl)factory.getObjectSource().getObject(metricID, EnumDSSXMLObjectTypes.DssXmlTypeMetric);
      }
      catch (WebObjectsException ignored) {
        return null;
      }
      validateInWorkingSetForRW(metric);
      metricImpl = new WebTemplateMetricImpl(this);
      metricImpl.setMetric(metric);
      metricImpl.setKey(getNextUniqueKey());
      metricImpl.setAliasWithCheck(metric);
      disabledMetrics.put(metricID, metricImpl);
    }
    return metricImpl;
  }

  WebTemplateMetricImpl findMetricImpl(String metricID) {
    // Metrics on the template are searched first, which may create the metrics unit; then the
    // disabled-metric cache is searched or filled.
    WebTemplateMetricImpl metricImpl = (WebTemplateMetricImpl)getTemplateMetrics().getItemById(metricID);
    if (metricImpl == null)
    {
      metricImpl = getDisabledMetricImpl(metricID);
    }
    return metricImpl;
  }

  public Iterator<WebTemplateMetric> getDisabledMetrics() {
    // Iterates the live map's values when there are any, and an empty iterator otherwise.
    if (disabledMetrics != null)
      return disabledMetrics.values().iterator();
    return Collections.<WebTemplateMetric>emptyList().iterator();
  }

  void rebuildPromptInstancesCollection()
  {
    // One new prompt-instance collection is shared by all metrics. Every metric with a unit-limit
    // expression adds the prompts of its root node, when present, and is given that same
    // collection object.
    WebPromptInstancesImpl promptInstances = newPromptInstancesImpl();

    WebTemplateMetrics templateMetrics = getTemplateMetrics();

    int sz = templateMetrics.size();

    for (int i = 0; i < sz; i++) {
      WebTemplateMetricImpl metric = (WebTemplateMetricImpl)templateMetrics.get(i);
      WebExpressionImpl expr = (WebExpressionImpl)metric.getUnitLimit();

      if (expr != null) {
        WebNodeImpl rootNode = (WebNodeImpl)expr.getRootNode();

        if (rootNode != null) {
          rootNode.collectPromptInstances(promptInstances);
        }

        expr.setPromptInstances(promptInstances);
      }
    }
  }

  public void remove(WebObjectInfo objInfo) throws UnsupportedOperationException {
    // Unlike add, this default form does not record the removal.
    remove(objInfo, false);
  }
}
