/*
 * Models one metric unit placed on a report template: its alias, key, width, derived formula,
 * formats, subtotal indices, thresholds, alerts, unit limit, transaction settings and unit
 * properties. State arrives in one of two ways. Constructors and setters fill it, or
 * handleTemplateMetric reads a template_metric element through the inner SAX handlers. buildOis
 * and buildBody write it back out as XML. Setters for user changes (alias, formula, unit limit,
 * thresholds display, formats) append entries to the owning template's delta, while
 * setAliasInternally, setKey and the XML handlers only change fields. Current-element status is
 * kept in step with the parent metrics collection, and the format container is built lazily and
 * merged once.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class represents a Metric in the Report. A Metric is a measurement by
 * which data in a Report is evaluated. The Metrics in the Report are contained
 * in the Report <code>Metrics collection</code>, and each Metric can be
 * accessed as a member of that collection.
 */
class WebTemplateMetricImpl implements WebTemplateMetric, WebFormatContainerHost {
              
  /**
   * The collection to which this Metric belongs
   */
  private WebTemplateMetricsImpl parentCollection;

  /**
   * The alias for the Metric. This is the name of the Metric that will be
   * displayed in the Report.
   */
  private String alias; 

  /**
   * Indicates whether or not the Metric has a dynamic alias.
   */
  private boolean hasDynamicAlias = false;
  
  /**
   * Null means the value was never given; it is set from the afb attribute of
   * derived_metric_formula or by setAggFromBase, and reset() puts it back to null.
   */
  private Boolean aggFromBase = null;

  /**
   * The information about the Metric, that is, the type (metric), ID, Name, and
   * Date Created and Modified.
   */
  private WebMetricImpl metricObject;

  /**
   * The metric key. This is not the same as the metric ID -- metric key gives the
   * relative sequence of the metric in the report.
   */
  private int key;

  /**
   * Indicates whether or not the metric is a current element.
   */
  private boolean currentElement = false;

  /**
   * The metric's format container.
   */
  private WebFormatContainerImpl fmtContainer;
  /**
   * Becomes true when getFormatContainer starts a merge. The flag is set before merging, so a
   * merge that throws is not tried again on a later call.
   */
  private boolean fmtMerged;
  
  /**
   * The metric subtotals collection
   */
  private WebTemplateMetricSubtotalsImpl subtotalsCollection;
  
  /**
   * The subtotal indices
   */
  private SimpleList subtotalIndices;
  
  /**
   * Indicates whether the template unit is a derived metric
   */
  private boolean derived;
  
  /**
   * Reference to Web objects factory
   */
  WebObjectsFactory factory;

  /**
   * The class name used in log messages.
   */
  private final static String CLASSNAME =
    "com.ralrerix.web.objects.WebTemplateMetricImpl";

  /**
   * The width of the metric measured in pixels.
   */
  private int width = -1;
  
  /**
   * Indicates whether or not the Metric is locked. This is application specific,
   * used to prevent the Metric from being edited by the end user.
   */
  private boolean locked;

  /**
   * Created lazily by getThresholdsImpl, either on demand or when a thresholds element is parsed;
   * while it and alertThresholds are both null, buildBody writes only thresholdCount.
   */
  private WebThresholdsImpl thresholds ;
  /**
   * Created lazily by getAlertsImpl as a WebDeliveryThresholdsMetricImpl; when present, it is
   * written inside the same thresholds element as the regular thresholds.
   */
  private WebThresholdsMetricImpl alertThresholds;

  /**
   * Replaced in reset() with a MyUnitDataHelper so hyperlink collections it creates are owned by
   * this metric; buildBody and appendHyperLinksDelta also take the unit data XML from it.
   */
  private WebUnitDataHelper unitDataHelper;
  /**
   * Set by onHyperLinksChange or by an hl_changed element; cleared by discardDeltas or by
   * appendHyperLinksDelta when forceCommit is true.
   */
  private boolean hyperLinksChanged;
  private WebTemplateImpl template;
  /**
   * Null means no unit limit. UlHandler sets it back to null whenever a ul element starts, so a ul
   * without an exp child leaves no limit.
   */
  private WebExpressionImpl unitLimit;
  private WebPromptImpl prompt;
  /**
   * Taken from the cn attribute of a thresholds element; hasThreshold reports count above zero,
   * and buildBody re-emits it when no threshold objects were built.
   */
  private int thresholdCount = 0;
  private boolean isSmartMetric = false;
  /**
   * Defaults to 1 both here and in the parser, and buildBody writes is_decomposable only when it
   * differs from 1; isSmartMetricCalculatedInBase tests for 2.
   */
  private int decomposable = 1;
  /**
   * Only created when the mt element carries a non-empty tinix attribute; otherwise
   * getTransactableUnit hands out a fresh unit each call.
   */
  private WebTransactableUnitImpl txUnit;
  /**
   * Separate lazily created instance from thresholds, built by getTransactionsImpl.
   */
  private WebThresholdsImpl transactions;
  /**
   * Set by setAlias(String, boolean) when the dynamic flag flips, so setAlias still records a
   * delta even if the alias text is unchanged.
   */
  private boolean isDynamicAliasChanged = false;
  /**
   * Properties of this unit are kept under group type 4, the same value getObjectType returns and
   * the one used in the property methods below.
   */
  private WebPropertyGroupList propertyGroupList;

  /**
   * Constructor. Creates a WebTemplateMetric object and stores in it the passed
   * in parent collection.
   * 
   * @param factory the web objects factory
   * @param parentCollection the parent collection of the WebTemplateMetrics
   * object being constructed.
   * 
   */
  WebTemplateMetricImpl(WebObjectsFactory factory, WebTemplateMetricsImpl parentCollection) {
    // factory must be assigned before reset(), because reset builds the WebPropertyGroupList from
    // it.
    this.factory = factory; 
    this.parentCollection = parentCollection;
    // The owner template comes from the collection, so parentCollection must be non-null here.
    this.template = this.parentCollection.getOwnerTemplate();
    reset();
  }
  
  /**
   * Constructor for use with a template.
   */
  WebTemplateMetricImpl(WebTemplateImpl parent) {
    // parentCollection stays null with this constructor; setParentCollection has to be called
    // before methods that use it, such as getPosition, makeCurrentElement or clearCurrentElement.
    template = parent;
    this.factory = template.factory; 
    reset();
  }
  
  WebTemplateMetricImpl(WebObjectsFactory factory, WebMetricImpl metricObject, WebTemplateMetricsImpl parentCollection) {
  	// The delegated constructor runs reset(), which nulls metricObject, so the assignment must
  	// follow it.
  	this(factory, parentCollection);
    this.metricObject = metricObject;
  }
  
  WebTemplateMetricImpl(WebObjectsFactory factory, WebObjectInfo oi, WebTemplateMetricsImpl parentCollection) {
  	this(factory, parentCollection);
    
    // The object's type picks the field: a prompt goes to prompt, a metric to metricObject, and
    // any other type leaves both null.
    if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
      prompt = (WebPromptImpl) oi;
    } else if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric){
      metricObject = (WebMetricImpl) oi;
    }
  }
  
  /**
   * Called only from constructors. key -1 marks an unassigned key, which the XML handler replaces
   * with the template's next unique key at the end of parsing. Fields not touched here, such as
   * width, locked, thresholds and unitLimit, keep their declared initial values.
   */
  private void reset() {
  	this.metricObject = null;
  	this.alias = "";
  	this.hasDynamicAlias = false;
  	this.aggFromBase = null;
  	this.currentElement = false;
  	this.key = -1;
  	this.subtotalsCollection = null;
  	this.derived = false;
  	this.fmtContainer = null;
  	this.fmtMerged = false;
    this.unitDataHelper = new MyUnitDataHelper();
    this.hyperLinksChanged = false;
    propertyGroupList = new WebPropertyGroupList(factory);
  }

  public String getAlias() {

    // Logging is guarded by the level check so the argument is not built when FINE is off.
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getAlias", "Property value", alias);
    }
    return alias;
  }
  
  public boolean hasDynamicAlias() {
    
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getDynamicAliasFlag", "Property value", Boolean.valueOf(hasDynamicAlias));
    }
    return hasDynamicAlias;
  }

  public int getPosition() {
	  // Position is not stored; it is looked up in the parent collection on each call.
	  int position = parentCollection.positionOf(this);

	  if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASSNAME, "getPosition", String.valueOf(position));
    }

	  return position;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebTemplateMetric#setAlias
   */
  public void setAlias(String newAlias, boolean dynamic)
    throws UnsupportedOperationException {
    
    // Example: alias "Sales" is static and setAlias("Sales", true) is called. The flag becomes
    // true, so the equality test in setAlias does not skip, and a dynamic-alias delta is appended.
    if (hasDynamicAlias != dynamic) {
      isDynamicAliasChanged = true;
    } else {
      isDynamicAliasChanged = false;
    }
    hasDynamicAlias = dynamic;
    setAlias(newAlias);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebTemplateMetric#setAlias
   */
  public void setAlias(String newAlias) throws UnsupportedOperationException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "setAlias", new Object[] { newAlias });
      }

      // A metricObject whose type is a prompt cannot be renamed; units built from a prompt object
      // keep metricObject null and pass this check.
      if (metricObject != null && metricObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
        UnsupportedOperationException ex = new UnsupportedOperationException(
                "Cannot set the alias of a metric prompt.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "setAlias", "EXCEPTION", ex);
        throw ex;
      }
      
      // Null, empty, or the same text with no flip of the dynamic flag returns without change or
      // delta. The comparison uses the untrimmed text, so " Sales " against "Sales" passes and is
      // then stored trimmed.
      if (newAlias == null || "".equals(newAlias) || (newAlias.equals(alias) && !isDynamicAliasChanged)) {
    	  return;
      }
        
      if (StringUtils.isNotEmpty(newAlias)) {
    	  // After the check above the value is never empty, so trimming always runs here.
    	  newAlias = newAlias.trim();
      }
      
      alias = newAlias;
      
      // The dynamic flag picks the delta kind; both record metricObject's ID and type with the new
      // alias.
      if (hasDynamicAlias) {
        template.getTemplateDelta().
          appendChangeMetricDynamicAliasToDelta(metricObject.getID(), metricObject.getType(), alias);
      } else {
        template.getTemplateDelta().
          appendChangeUnitDisplayNameToDelta(metricObject.getID(), metricObject.getType(), alias);
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "setAlias");
      }
    }
  }
  
  /**
   * Sets the alias of the TemplateUnit. Does not generate a delta. Should only
   * be called when processing XML.
   * @param alias the new alias of the TemplateUnit.
   */
  void setAliasInternally(String alias) {
    this.alias = alias;
  }
  
  /**
   * Sets the alias from the working set alias of the object if there is one,
   * otherwise from the object's display name.
   * @param oi
   */
  void setAliasWithCheck (WebObjectInfo oi) {
  	// A non-empty working-set alias goes through the string overload and may create a delta;
  	// otherwise the display name is stored without one.
  	String wsAlias = template.getWSAlias(oi);
  	if(!StringUtils.isEmpty(wsAlias)){
  	setAliasWithCheck(wsAlias);	
  	}
  	else{
  	  setAliasInternally(oi.getDisplayName()); 
  	}
  }
  
  /**
   * Sets the alias without generating a delta if it matches the object's
   * display name, otherwise through setAlias.
   * @param newAlias
   */
  void setAliasWithCheck (String newAlias){
  	// The template's display name is looked up for metricObject, or for prompt when there is no
  	// metricObject. A match is stored without a delta; any other text goes through setAlias and
  	// its delta.
  	if(template.getObjDispName(metricObject!=null ? (WebObjectInfo)metricObject : prompt).equals(newAlias))setAliasInternally(newAlias);
  	else setAlias(newAlias);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebTemplateMetric#getMetric
   */
  public WebMetric getMetric() throws UnsupportedOperationException {
    WebMetricImpl metric = null; 
    
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getMetric");
      }
      
      // Same prompt-type guard as setAlias. For units built from a prompt object, metricObject is
      // null and null is returned.
      if (metricObject != null && metricObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
        UnsupportedOperationException ex = new UnsupportedOperationException(
                "Cannot get the metric of a metric prompt.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getMetric", "EXCEPTION", ex);
        throw ex;
      }
      
      metric = metricObject;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getMetric", metric);
      }
    }
    
    return metric;
  }
  
  /**
   * Returns metricObject with no prompt-type check, unlike getMetric.
   */
  public WebMetric getMetricImpl(){
  	return this.metricObject;
  }

  void setMetric(WebMetric metric) {
    this.metricObject = (WebMetricImpl) metric;
    
    // The metric's name fills the alias only when none is set yet; no delta is recorded.
    if (alias == null || alias.length() == 0) {
      alias = metricObject.getName();
    }
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#getMetricPrompt()
   */
  public WebObjectInfo getMetricPrompt() throws UnsupportedOperationException {
    WebObjectInfo prompt = null;
    
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getMetricPrompt");
      }
      // A unit built from a prompt object holds it in the prompt field and has no metricObject.
      if (this.metricObject == null) {
        prompt = this.prompt;
        return prompt;
      }
      // A non-null metricObject must be prompt-typed here; that object itself is then the prompt
      // returned.
      if (this.metricObject.getType() != EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
        UnsupportedOperationException ex = new UnsupportedOperationException(
            "Cannot get the metric prompt of a WebTemplateMetric object which refers to a regular metric.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getMetricPrompt", "EXCEPTION", ex);
        throw ex;
      }

      prompt = this.metricObject;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getMetricPrompt", prompt);
      }
    }

    return prompt;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebTemplateMetric#isCurrentElement
   */
  public boolean isCurrentElement() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isCurrentElement", "Property value", String.valueOf(this.currentElement));
    }
    return currentElement;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebTemplateMetric#makeCurrentElement
   */
  public void makeCurrentElement() throws UnsupportedOperationException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "makeCurrentElement");
      }
      
      // Needs a non-null metricObject; prompt-typed metrics are refused.
      if (metricObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypePrompt) { 
        UnsupportedOperationException ex = new UnsupportedOperationException(
                "Cannot make a metric prompt the current element.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "makeCurrentElement",
                        "EXCEPTION", ex);
        throw ex;
      }

      WebTemplateMetricsImpl metrics = parentCollection;
      // The previous current element is cleared before this one is registered, so at most one
      // metric in the collection holds the flag.
      WebTemplateMetricImpl currMet =
        (WebTemplateMetricImpl) metrics.getCurrentElement();

      if (currMet != null) {
        currMet.setCurrentElement(false);
      }

      metrics.setCurrentElement(this);
      this.currentElement = true;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "makeCurrentElement");
      }
    }
  }

  /**
   * Sets the current element status.
   * @param state The current element state.
   */
  void setCurrentElement(boolean state) {
    this.currentElement = state;
  }


  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#makeCurrentElement(int)
   */
  public void makeCurrentElement(int postFormat) throws
    UnsupportedOperationException {
    // A postFormat of 1 clears the status. Any other value is first passed to the collection's
    // template unit, then this metric becomes current.
    if (postFormat == 1) {
      clearCurrentElement();
    } else {
      ((WebTemplateUnitImpl) parentCollection.getTemplateUnit()).setCurrentElementStatusInternally(postFormat);
      makeCurrentElement();
    }
  }

  /**
   * Clears this metric's current element status.
   */
  void clearCurrentElement() {
    // Only notifies the parent when the flag was set, so a second call does nothing.
    if (this.currentElement == true) {
      this.currentElement = false;
      parentCollection.clearCurrentElement(this);
    }
  }

  /**
   * Sets the parent collection.
   * @param wtmiwc The parent collection.
   */
  void setParentCollection(WebTemplateMetricsImpl wtmiwc) {
    parentCollection = wtmiwc;
  }
  
  /**
   * Returns the parent collection.
   * @return The parent collection.
   */
  WebTemplateMetricsImpl getParentCollection() {
    return parentCollection;
  }
  
  public boolean equals(WebTemplateMetric wtm) {

    if (wtm == null) {
      return false;
    }
    
    WebObjectInfo wtmMetric;
    try {
      // getMetric throws for a prompt-typed metric, so the other unit's prompt is tried next; if
      // both throw, the units are unequal.
      wtmMetric = wtm.getMetric();
    }
    catch (UnsupportedOperationException e) {
      try {
        wtmMetric = wtm.getMetricPrompt();
      }
      catch (UnsupportedOperationException e1) {
        return false;
      }
    }
    
    // When neither side has a metric object, two WebTemplateMetricImpl units holding prompts
    // compare by prompt; otherwise only the same instance is equal.
    if ((metricObject == null) && (wtmMetric == null)) {
      if (prompt == null || !(wtm instanceof WebTemplateMetricImpl)) {
        return this == wtm;
      }
      // Cast to Object so the prompt's own equals runs, the one its hashCode matches.
      return prompt.equals((Object) ((WebTemplateMetricImpl) wtm).prompt);
    }
    else
    if (wtmMetric == null) {
      // Exactly one side having a metric object means unequal.
      return false;
    }
    
    if (metricObject == null) {
      return false;
    }
    
    // Both sides have metric objects, and equality follows the metric objects alone; alias, key
    // and formats are not compared.
    return metricObject.equals(wtmMetric);    
  }

  public boolean equals(Object obj) {
    WebTemplateMetric wtm;

    try {
      // A non-WebTemplateMetric argument fails the cast and yields false; null casts without error
      // and the overload then returns false.
      wtm = (WebTemplateMetric) obj;
    }
    catch (ClassCastException e) {
      return false;
    }

    return (equals(wtm));
  }
  
  /**
   * The hash follows the metric object so it stays consistent with equals. When there is no metric
   * object, the prompt's hash is used, or identity hashing when there is no prompt either.
   */
  public int hashCode() {
  	return (metricObject != null) ? metricObject.hashCode() : (prompt != null) ? prompt.hashCode() : super.hashCode();
  }
  
  public int getKey() {
    
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", String.valueOf(key));
    }
    return key;
  }

  /**
   * Sets the metric key. Does not cause the delta to be generated - only to be
   * used when processing XML.
   * 
   * @param newKey the new key for that metric
   */
  void setKey(int newKey) {
    this.key = newKey;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#getFormatContainer()
   */
  public WebFormatContainer getFormatContainer() {
    
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getFormatContainer", "ENTRY");
    }
    
    try {
      // The container is created lazily, then merged once; later calls return it unchanged because
      // fmtMerged stays true.
      if (fmtContainer == null)
        fmtContainer = new WebFormatContainerImpl(factory,this);
      
      if (!fmtMerged) {
        if (this.isDerived()) {
          mergeDerivedFormats();
        } else {
          mergeFormats();
        }
      }

      return fmtContainer;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getFormatContainer", 
                        "RETURN", fmtContainer);
      }
    }
  }
  
  /**
   * For a derived metric the format comes from the user metric in a data set. Each return below
   * leaves the container unmerged when the working set's owner is not an RWDataSetImpl, has no
   * user metrics, or has none under metricObject's ID.
   */
  private void mergeDerivedFormats() {
  	fmtMerged = true;
    
    try {
      WebWorkingSetImpl wsImpl = (WebWorkingSetImpl)this.template.getOwnerReportInstance().getWorkingSet();
      
      if (!(wsImpl.getOwnerInstance() instanceof RWDataSetImpl)) {
        return;
      }
      
      RWDataSetImpl rwDataSet = (RWDataSetImpl)wsImpl.getOwnerInstance();
      if (rwDataSet.getUserMetrics() == null) {
        return;
      }
      
      RWUserMetric rwUserMetric = rwDataSet.getUserMetrics().get(this.metricObject.getID());
          
      if (rwUserMetric == null) {
        return;
      }
      
      WebFormatImpl gridFormatImpl = (WebFormatImpl) rwUserMetric.getFormat();
      WebFormatImpl fmt = (WebFormatImpl) fmtContainer.getGridFormat();
      // mergeFormat is called on the user metric's format with this container's grid format as
      // argument.
      gridFormatImpl.mergeFormat(fmt);
    } catch (WebObjectsException ex) {
      // Checked WebObjectsException is wrapped so getFormatContainer can stay free of checked
      // exceptions.
      throw new MSTRUncheckedException(ex);
    }
  }

  /**
   * First merges the template's data format with this unit's grid format. Then, only if the
   * working set holds this metric with its own format container, merges header and grid formats
   * from there too.
   */
  private void mergeFormats() {
  	fmtMerged = true;
    try {
    	WebFormat webFormat = this.template.getFormatContainer().getDataFormat();
      WebFormatImpl on = (WebFormatImpl) webFormat;
      WebFormat webFormat2 = this.fmtContainer.getGridFormat();
      WebFormatImpl in = (WebFormatImpl) webFormat2;
      
      on.mergeFormat(in);

      WebWorkingSet ws = this.template.getOwnerReportInstance().getWorkingSet();
      WebWorkingSetImpl wsImpl = (WebWorkingSetImpl)ws;
      
      // A metric absent from the working set stops after the template-level merge.
      if(!wsImpl.contains(metricObject)) return;

      WebWorkingSetInfo wsInfo = wsImpl.getWorkingSetInfo(metricObject);

      // if working set info doesn't have any format container...
      if (!wsInfo.hasFmtContainer()) {
        return;
      }
      
      WebFormatContainer wsfc = wsInfo.getFmtContainer(); // get format container from the working set
      // merge header formats
      on = (WebFormatImpl) wsfc.getHeaderFormat();
      webFormat2 = this.fmtContainer.getHeaderFormat();
      in = (WebFormatImpl) webFormat2;
      on.mergeFormat(in);

      // merge grid formats
      // get the grid format of the working set.
      on = (WebFormatImpl) wsfc.getGridFormat();
      // get the grid format of the report unit.
      webFormat2 = this.fmtContainer.getGridFormat();
      in = (WebFormatImpl) webFormat2;
      on.mergeFormat(in);
    } catch (WebObjectsException ex) {
      throw new MSTRUncheckedException(ex);
    }
  }

  WebTemplateImpl getOwnerTemplate() {
  	return this.template;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#getSubtotals()
   */
  public WebTemplateMetricSubtotals getSubtotals() {
    
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "getSubtotals", "ENTRY");
    }

    try {
      if(subtotalsCollection == null) {
        // Created on first request with this metric as owner; parsing a subtotals element replaces
        // it.
        subtotalsCollection = new WebTemplateMetricSubtotalsImpl(this.factory,this.template,this);
      }
      
      return subtotalsCollection;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getSubtotals",
                        "RETURN", subtotalsCollection);
      }
    }
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#isDerived()
   */
  public boolean isDerived() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isDerived", "Property value", String.valueOf(derived));
    }
    return derived;
  }
  
  /**
   * Sets the derived flag.
   * @param derived The new value for the flag.
   */
  void setDerived(boolean derived) {
    this.derived = derived;
  }

  public String getFormula()
	  throws UnsupportedOperationException {
    
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "getFormula");
      }
      
      // Only a derived metric has a formula here; derived is set by the derived_metric_formula
      // element or setDerived.
      if (!derived) { 
        UnsupportedOperationException ex = new UnsupportedOperationException(
               "Cannot get the formula of a metric which is not derived");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getFormula", "EXCEPTION", ex);
        throw ex;                
      }      
      
      return this.metricObject.getFormula();
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "getFormula", this.metricObject.getFormula());
      }
    }
  }
  
  public void setFormula(String newFormula)
	  throws UnsupportedOperationException {

	  // Delegates with -1 for fmLength and flag and no original token flag.
	  setFormula(newFormula, -1, -1, null);
  }
  
  public void setFormula(String newFormula, int fmLength, int flag, Boolean originalTokenFlag)
  throws UnsupportedOperationException {
  	setFormula(newFormula, fmLength, flag, originalTokenFlag, false);
  }
  
  public void setFormula(String newFormula, int fmLength, int flag, Boolean originalTokenFlag, boolean isTokenStream)
  throws UnsupportedOperationException {
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASSNAME, "setFormula",
                            new Object[] { newFormula });
      }

      if (!derived) { 
        UnsupportedOperationException ex = new UnsupportedOperationException(
               "Cannot change the formula of a metric which is not derived");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "setFormula", "EXCEPTION", ex);
        throw ex;                
      }
      
      // A true originalTokenFlag stores the text as a token stream; false or null stores it as a
      // formula. Either way the same text goes into the derived-metric delta along with all the
      // flags.
      if (originalTokenFlag != null && originalTokenFlag.booleanValue()) {
      	this.metricObject.setTokenStream(newFormula);
      } else {
      	this.metricObject.setFormula(newFormula);
      }
      
      this.getOwnerTemplate().getTemplateDelta().appendUpdateDerivedMetricToDelta(
        this.metricObject.getID(), newFormula, null, null, fmLength, flag, originalTokenFlag, isTokenStream);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASSNAME, "setFormula");
      }
    }
  }

  
  public void setFormula(final String newFormula, final Boolean isTokenStream)
		  throws UnsupportedOperationException {

		  // isTokenStream must be non-null; it is converted to an int and passed as the second
		  // argument, with flag -1 and no original token flag.
		  setFormula(newFormula, WebUtils.convertBooleanToInt(isTokenStream.booleanValue()), -1, null);
  }
  
  public void setFormula(final String newFormula, final Boolean isTokenStream, boolean hasFmLength)
		  throws UnsupportedOperationException {

		  // Same as the overload above, with hasFmLength passed through as the last argument of
		  // the five-argument setFormula.
		  setFormula(newFormula, WebUtils.convertBooleanToInt(isTokenStream.booleanValue()), -1, null, hasFmLength);
}

public boolean isFormulaTokenStream() {
  // Delegates to metricObject, so it must be set.
  return this.metricObject.isFormulaTokenStream();
}
  public void setWidth( int val ) {
    // Width starts at -1 and is written to XML as given, with no range check.
    width = val;
  }
  public int getWidth() {
    return width;
  }
  
  public WebHyperLinks getHyperLinks() throws WebObjectsException{
    // The helper builds the collection through MyUnitDataHelper.createHyperLink, so links belong
    // to this metric.
    return unitDataHelper.getHyperLinksImpl();
  }
  
  /**
   * Overrides createHyperLink so the helper's hyperlink collection is constructed with this outer
   * metric as owner.
   */
  private class MyUnitDataHelper extends WebUnitDataHelper{

    WebHyperLinksImpl createHyperLink() {
      return new WebHyperLinksImpl(WebTemplateMetricImpl.this);
    }
    
  }
  
  public WebHyperLink newHyperLink() throws WebObjectsException {
    
    WebHyperLinksImpl hlColl = (WebHyperLinksImpl) getHyperLinks();
    // The new link is tied to this metric's collection.
    WebReportHyperLinkImpl rcHL = new WebReportHyperLinkImpl(hlColl);
    return rcHL;
  }
  
  
  public WebThresholds getThresholds() {
    return getThresholdsImpl();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.objects.WebGridUnit#getAlerts()
   */
  public WebThresholds getAlerts() {
    return getAlertsImpl();
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebGridUnit#getTransactions()
   */
  public WebThresholds getTransactions() {
    return getTransactionsImpl();
  }

  WebThresholdsMetricImpl getAlertsImpl() {
    // Alerts use the delivery-thresholds subclass, unlike thresholds and transactions.
    if (this.alertThresholds == null)
      this.alertThresholds = new WebDeliveryThresholdsMetricImpl(factory,this);
    return this.alertThresholds;
  }
  private WebThresholdsImpl getThresholdsImpl() {
    if (this.thresholds == null) {
      this.thresholds = new WebThresholdsMetricImpl(factory,this);
    }
    return this.thresholds; 
  }

  private WebThresholdsImpl getTransactionsImpl() {
    if (this.transactions == null) {
      this.transactions = new WebThresholdsMetricImpl(factory,this);
    }
    return this.transactions; 
  }
  

  /**
   * Reads this metric from its template_metric element on; the parser has already passed the
   * start tag.
   */
  void handleTemplateMetric(SAXSupport parser, AttributesXt attributes) {
    // Parsing continues from this handler, whose callbacks write straight into this object's
    // fields.
    new TemplateMetricHandler(parser);
  }

  /**
   * depth 1 means a direct child of template_metric, depth 2 a grandchild, and depth 0 at an end
   * tag means template_metric itself is closing. The derived formula text is held in formula until
   * that final end tag.
   */
  private class TemplateMetricHandler extends AbstractHandler{
    private String formula;
    TemplateMetricHandler(SAXSupport saxsupport) {
      super(saxsupport);
    }

    protected void doStartElement(String uri, String localName, String qName,
        AttributesXt attributes) throws SAXException {

      if(depth ==1){
        if("mt".equals(localName)) {

          // The rfd attribute is a reference resolved through the template's dependent container.
          metricObject = ((WebMetricImpl)getDependentContainer().
            getDependent(attributes.getValue("rfd")));
          
          // A non-empty tinix attribute gives this metric a transactable unit, which parses the
          // same mt element.
          if(StringUtils.isNotEmpty(attributes.getValue("tinix"))) {
            txUnit = new WebTransactableUnitImpl(WebTemplateMetricImpl.this);
            txUnit.handle(parser, localName, attributes, getDependentContainer());
          }
          // is is read only when present; is_decomposable falls back to 1.
          if (StringUtils.isNotEmpty(attributes.getValue("is"))) 
            isSmartMetric = attributes.getBoolValue("is");
          decomposable = attributes.getIntValue("is_decomposable", 1);
          
        } else 
        if ("ul".equals(localName)) {
          new UlHandler(parser,attributes);
          
        } else 
        if ("subtotals".equals(localName)) {
          subtotalsCollection = 
            new WebTemplateMetricSubtotalsImpl(factory,template, WebTemplateMetricImpl.this);
          subtotalsCollection.handleSubtotals(parser);
          
        } else 
        if ("msbs".equals(localName)) {
          // Starts an empty list; sb children at depth 2 fill it.
          subtotalIndices = new SimpleListImpl();
          
        } else if (("header_format".equals(localName)) || "grid_format".equals(localName)) {

          // Header and grid format elements share one container, created on whichever comes first.
          if (fmtContainer == null) {
            fmtContainer = new WebFormatContainerImpl(factory, WebTemplateMetricImpl.this);
          }
          fmtContainer.handleFmt(parser, localName, attributes);

        } else 
        if( "thresholds".equals(localName)){
          // The count is kept even though the thresholds are also parsed, so hasThreshold works
          // from it.
          thresholdCount = attributes.getIntValue("cn", 0);
          getThresholdsImpl().pushThresholdsHandler(parser);
          
        } else 
        if( "p".equals(localName)){
          prompt = (WebPromptImpl)getDependentContainer().
            getDependent(attributes.getValue("rfd"));
          
        } else
        if ("derived_metric_formula".equals(localName)) {
        	aggFromBase = attributes.getBoolValue("afb");
        } else
          if ("properties_xml".equals(localName)) {
            WebReportPropertyGroupImpl newPropGrp = new WebReportPropertyGroupImpl(factory, null);
            newPropGrp.handlePropertySets(parser);
            // Stored under group type 4, which the property accessors below read.
            propertyGroupList.setPropertyGroup(newPropGrp, 4);
        }
        
      }
      if(depth==2){
        // Indices are kept as strings and parsed later; an sb seen before any msbs is ignored.
        if("sb".equals(localName) ){
          if(subtotalIndices!=null)
            subtotalIndices.add(attributes.getStrValue("ix"));
        }
      }
    }

    protected void doEndElement(String uri, String localName, String qName) {

      if (depth == 1) {
        // Element order matters: an alias element after unit_alias_parameter is ignored, so the
        // dynamic alias text wins; one before it is overwritten by it.
        if ("alias".equals(localName) && !hasDynamicAlias) {
          alias = getText();
        } else if ("unit_alias_parameter".equals(localName)) {
        	hasDynamicAlias = true;
          alias = getText();
        } else if ("key".equals(localName)) {
        	// Integer.parseInt throws NumberFormatException on empty or non-numeric text; the same
        	// holds for width.
        	key = Integer.parseInt(getText());
        } else if ("derived_metric_formula".equals(localName)) {
        	// The formula is applied only when the element closes at depth 0, after mt has set
        	// metricObject.
        	formula = getText();
        	derived = true;
        } else if ("width".equals(localName)) {
        	width = Integer.parseInt(getText());
        } else if ("is_locked".equals(localName)) {
        	locked = WebUtils.convertStringToBoolean(getText());
        } else if ("hl_changed".equals(localName)) {
        	hyperLinksChanged = WebUtils.convertStringToBoolean(getText());
        } 
        
      } else 
      if(depth==0){
        // Runs when template_metric closes. Example: no key element leaves the -1 from reset(),
        // which is not above zero, so the template's next unique key is used.
        if(derived){
          metricObject.setFormula(formula);
        }
        if(key<=0){
          key = template.getNextUniqueKey();
        }
      }
    }
  }
  
  /**
   * Reads a ul element into unitLimit; only its exp child is handled.
   */
  class UlHandler extends AbstractHandler{

    UlHandler(SAXSupport saxsupport, Attributes attributes) {
      super(saxsupport);
      unitLimit = null;
    }
    protected void doStartElement(String uri, String localName, String qName,
        AttributesXt attributes) throws SAXException {
      
      if(depth==1){
        if("exp".equals(localName)){
          unitLimit = new WebExpressionImpl(factory);
          // Prompt instances are attached before parsing so prompts inside the expression can be
          // linked.
          if(template.getPromptInstancesImpl()!=null){
            unitLimit.setPromptInstances(template.getPromptInstancesImpl());
        }
          unitLimit.handleRoot(parser, getDependentContainer(),attributes,false);
        }
      }
    }

    protected void doEndElement(String uri, String localName, String qName) {
    }
  }
  
  WebObjectInfoImpl getDependentContainer(){
    return template.getDependentContainer();
  }

  /**
   * Registers the objects this metric refers to with the template's dependent container: metric,
   * prompt, and those of subtotals, transactable unit, formats, thresholds, alerts and unit limit.
   * buildBody refers to the metric through its idAttr.
   */
  void buildOis(WebXMLBuilder builder){

    template.getDependentContainer().addDependent(builder,metricObject);
    template.getDependentContainer().addDependent(builder,prompt);
    
    if( subtotalsCollection!=null && !subtotalsCollection.isEmpty() ){
      subtotalsCollection.buildOis(builder);
    }
    
    if(txUnit!=null) {
      txUnit.buildStateOis(builder, getDependentContainer(), 2);
    }
    
    if (fmtContainer != null) {
      fmtContainer.buildOis(builder);
    }

    if(thresholds!=null){
      thresholds.buildOis(builder,template.getDependentContainer());
    }
    if(alertThresholds!=null){
      alertThresholds.buildOis(builder,template.getDependentContainer());
    }
    if(unitLimit!=null){
      unitLimit.buildOis(builder,template.getDependentContainer());
    }
  }
  
  void buildBody(WebXMLBuilder builder){

    // Child order written here matches what TemplateMetricHandler reads at depth 1.
    builder.addChild("template_metric");

    unitDataHelper.buildXML(builder);
    
    // mt is only written when a metric object exists; prompt-built units write their prompt node
    // instead.
    if( this.metricObject!=null ){
      builder.addChild("mt");
      builder.addAttribute("rfd", this.metricObject.idAttr);
      builder.addAttribute("fmu", this.metricObject.getFormula());
      builder.addAttribute("cnd",this.metricObject.getConditionality());
      if(isSmartMetric) {
        builder.addAttribute("is",1);
      }
      // Omitted at the default 1, which the parser assumes when the attribute is absent.
      if(decomposable != 1) {
        builder.addAttribute("is_decomposable", decomposable);
      }
      // The transactable state is written only when a column index other than -1 is set.
      if(txUnit!=null  && txUnit.getColumnIndex() != -1) {
        txUnit.buildStateBody(builder, getDependentContainer(), 2);
      }
      builder.closeElement();
    }
    if (this.prompt != null) {
    	this.prompt.buildObjectNode(builder);
    }

    builder.addChild("alias");
    // A null alias is written as empty text.
    builder.addText(alias == null ? "" : alias);
    builder.closeElement();

    if (subtotalIndices != null) {
      int cn = subtotalIndices.size();

      if (cn > 0) {
        builder.addChild("msbs");

        for (int n = 0; n < cn; n++) {
          // Indices are stored as strings, so each is parsed back to an int; a non-numeric entry
          // throws NumberFormatException.
          int ix = Integer.parseInt((String) subtotalIndices.item(n));

          builder.addChild("sb");
          builder.addAttribute("ix", ix);
          builder.closeElement();
        }

        builder.closeElement();
      }
    }

    // Written after alias so that on reload it sets hasDynamicAlias and overrides the alias read
    // just before.
    if (hasDynamicAlias) {
      builder.addChild("unit_alias_parameter");
      builder.addText(alias);
      builder.closeElement();
    }

    if (derived) {
      builder.addChild("derived_metric_formula");
      builder.addText(metricObject.getFormula());
      builder.closeElement();
    }
    
    if(locked){
      builder.addChild("is_locked");
      builder.addText("1");
      builder.closeElement();
    }
    
    if(hyperLinksChanged){
      builder.addChild("hl_changed");
      builder.addText("1");
      builder.closeElement();
    }
    
    // Key and width are always written, even at -1.
    builder.addChild("key");
    builder.addText(String.valueOf(key));
    builder.closeElement();

    builder.addChild("width");
    builder.addText(String.valueOf(width));
    builder.closeElement();

    if (fmtContainer != null) {
      fmtContainer.buildXMLBody(builder);
    }
    
    if( this.subtotalsCollection!=null && !subtotalsCollection.isEmpty() ){
      subtotalsCollection.buildXMLBody(builder);
    }
    
    // When thresholds were never loaded as objects, only their count is written, so the marker
    // survives a save and reload. Alerts are written with them, even when the thresholds were
    // never read.
    if(thresholds!=null || alertThresholds!=null){
      // getThresholdsImpl creates thresholds when only alerts exist, so the calls on thresholds
      // below have an object.
      getThresholdsImpl().buildOpenBody(builder);
      thresholds.buildThresholdCollection(builder, false);
      if(alertThresholds!=null){
        alertThresholds.buildThresholdCollection(builder,false);
      }
      thresholds.buildCloseBody(builder);
    }else if (thresholdCount > 0) {
      builder.addChild("thresholds");
      builder.addAttribute("cn", thresholdCount);
      builder.closeElement();
    }

    
    if(unitLimit!=null){
      builder.addChild("ul");
      unitLimit.buildXMLBody(builder, true);
      builder.closeElement();
    }
    
    if (propertyGroupList != null) {
      propertyGroupList.saveXMLState(builder, false);
    }
    
    // Closes any open elements up to and including template_metric.
    builder.closeElements("template_metric", true);  
  }


  /**
   * Does nothing for a template metric.
   */
  public void propogateChange(int changes, boolean chaged, String newDispName,
      String newDisp, String fccId) {
    
  }

  public void appendFormatDelta(String formatProperty, String oldValue,
      String newValue, String desc, String row, String rowFlag, String col,
      String colFlag, boolean domain) {
    // Goes through getMetric, so a prompt-typed metric throws UnsupportedOperationException here;
    // the type is passed as a string.
    this.template.getTemplateDelta().appendFormatUnitToDelta(this.getMetric().
        getID(), String.valueOf(this.getMetric().getType()),
        formatProperty, oldValue, newValue, desc, row, rowFlag, col,
        colFlag, domain);
    
  }

  public boolean checkSubtotalFormatSupport(boolean shouldThroweException)
      throws UnsupportedOperationException {
    // Subtotal formats are never supported: it throws when asked, and returns false otherwise.
    if (shouldThroweException) {
      UnsupportedOperationException ex = new UnsupportedOperationException(
    		"Subtotal Format is not supported by the Template Metric");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "checkSubtotalFormatSupport", "EXCEPTION", ex);
      throw ex; 
    } else {
      return false;
    }
  }

  boolean hasAlias() {
    // True when the alias differs from the metric's name; needs a non-null metricObject.
    return StringUtils.isNotEqual(alias, metricObject.getName());
  }

  /**
   * Indicates whether or not the Metric is locked. This is application
   * specific, meaning that it is used to prevent the Metric from being edited
   * by the end user if the application supports it.
   * 
   * @return True if the Metric is locked. Otherwise, returns false.
   */
  public boolean isLocked() {
    
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, "isLocked", "Property value", String.valueOf(locked));
    }
    return locked;
  }
  
  void setLocked(boolean locked){
    this.locked = locked;
  }

  public void setShowThresholds(boolean show) {
    // Only records a delta with unit type 4; no field here changes.
    template.getTemplateDelta().appendShowThresholds(show,metricObject.getID(),
        4);
  }

  public Enumeration getTemplateSubtotals() {

	  Enumeration enumeration = null;
	  
	  	// Returns null, not an empty enumeration, when no msbs element was read.
	  	if (subtotalIndices == null) {
	  		return enumeration;
	  	}
	  	
	    try {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.entering(CLASSNAME, "getTemplateSubtotals");
	      }

    		ArrayList list = new ArrayList();

	      for (int i = 0; i < subtotalIndices.size(); i++) {
            // Example: stored indices "0" and "2" give the template's subtotals 0 and 2, in that
            // order.
            int subtotalIndex = Integer.parseInt((String) subtotalIndices.item(i));

            list.add(template.getSubtotals().get( subtotalIndex ));
    	  }

	      enumeration = Collections.enumeration(list);
	      return enumeration;
	    } finally {
	      if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.exiting(CLASSNAME, "getTemplateSubtotals", enumeration);
	      }
	    }
	}

	public String getName() {
	      // The unit's name is its alias, not the metric's own name.
	      return getAlias();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getID()
	 */
	public String getID() {
	  	// The unit ID is the key as text, so key 3 gives "3".
	  	return String.valueOf(key);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebTemplateUnit#getType()
	 */
	public int getType() {
	    // Always -1; getObjectType gives the type value 4.
	    return -1;
	}
	
	public WebFormat getFormat() {
		// Goes through getFormatContainer, so the first call triggers the format merge.
		return this.getFormatContainer().getGridFormat();
	}

  void onHyperLinksChange() {
    this.hyperLinksChanged = true; 
    
    ((WebTemplateUnitImpl)template.getTemplateMetrics().getTemplateUnit()).
        onHyperLinksChange();
  }

  boolean appendHyperLinksDelta(WebXMLBuilder builder,
      boolean forceCommit) {
    // Returns false and writes nothing when no change is pending.
    if(!hyperLinksChanged){
      return false;
    }
    
    builder.addChild("report_manipulation");
    builder.addValueTag("report_manipulation_method", 81);
    builder.addValueTag("unit_id",getMetric().getID());
    builder.addValueTag("unit_type",4);
    // The full unit data XML is sent, not only the changed links.
    builder.addValueTag("unit_data",unitDataHelper.getUdXML());
    builder.closeElement();
    
    // Without forceCommit the flag stays set, so the same delta is produced again on the next
    // call.
    if(forceCommit){
      hyperLinksChanged = false;
    }
    return true;
  }

  void discardDeltas(){
    hyperLinksChanged = false;
  }

  public void initElementSource(WebAttribute attr, WebElementSource src) {
  try {
  	template.getOwnerReportInstance().initElementSource(attr, src);
    } catch (MSTRCheckedException e) {
    	// Checked failures are logged as a warning and not passed to the caller.
    	Log.logger.logp(Level.WARNING, CLASSNAME, "initElementSource", "(" + e.getErrorCode() + ") Error obtaining report results: " + e.getMessage());
    }
  }
  
  public WebExpression getUnitLimit(){
    return unitLimit;
  }
  
  public WebExpression getOrCreateUnitLimit() {
     // Creates an empty expression without recording a delta.
     if(unitLimit==null){
       unitLimit = new WebExpressionImpl(factory);
     }
     return unitLimit;
  }
  
  public void setUnitLimit(WebExpression expression){
    // expression must be a non-null WebExpressionImpl. Prompt instances are rebuilt when the
    // template already has them or the new limit contains prompts, then an add-limit delta is
    // recorded.
    unitLimit = (WebExpressionImpl) expression;
    
    if(template.getPromptInstancesImpl()!=null || unitLimit.containsPrompts()) {
    	template.rebuildPromptInstancesCollection();
    }
    
    template.getTemplateDelta().appendAddLimit(metricObject, unitLimit);
  
  }
  
  public void removeUnitLimit(){
    if(unitLimit!=null){
      unitLimit = null;
      // Prompt instances are rebuilt only when a limit was actually removed and the template has
      // them.
      if(template.getPromptInstancesImpl()!=null) {
        template.rebuildPromptInstancesCollection();
      }
    }

    // The remove-limit delta is recorded even when no limit was set.
    template.getTemplateDelta().appendRemoveLimit(metricObject);
  }
  
  public boolean hasUnitLimit(){
    // An expression with no subexpressions, such as one from getOrCreateUnitLimit, counts as no
    // limit.
    return (unitLimit!=null) && (unitLimit.getSubExpressionCount()>0);
  }
  
  public WebPrompt getPrompt(){
    return prompt;
  }
  public boolean hasThreshold() {
    return thresholdCount > 0;
  }
  public WebTransactableUnit getTransactableUnit() {
    // Without a parsed unit, each call returns a new, separate WebTransactableUnitImpl.
    return txUnit == null ? new WebTransactableUnitImpl(this) : txUnit;
  }
  public boolean isSmartMetric() {
    return isSmartMetric;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#isSmartMetricCalculatedInBase()
   */
  public boolean isSmartMetricCalculatedInBase() {
    // Needs both the smart flag and a decomposable value of 2.
    return isSmartMetric() && decomposable == 2;
  }
	  
  public void setAggFromBase(Boolean aggFromBase) {
	  this.aggFromBase = aggFromBase;
  }
  
  public Boolean isAggFromBase() {
	  return this.aggFromBase;
  }
	  
 /* (non-Javadoc)
  * @see com.ralrerix.web.objects.WebTemplateMetric#setTemplateUnitProperty
  */
  public void setTemplateUnitProperty(String propertySetName,
    String propertyName, String propertyValue) 
    throws WebObjectsException, IllegalArgumentException {
    // Writes into group type 4, the group parsed from properties_xml.
    propertyGroupList.setProperty(4,
    		propertySetName,propertyName,propertyValue);
  }
  
  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebTemplateMetric#getTemplateUnitPropertyValue(java.lang.String, java.lang.String)
   */
  public String getTemplateUnitPropertyValue(String propertySetName, String propName) 
    throws WebObjectsException, IllegalArgumentException {
    String val = null;
    // Returns null when group type 4 or the named property set is missing.
    WebPropertyGroupImpl propertyGroup = propertyGroupList.
      getPropertyGroup(4);
    WebPropertySetImpl propertySet = null;
    if (propertyGroup != null) {
        propertySet = propertyGroup.getItemByNameInternal(propertySetName);
    }
    if (propertySet != null) {
    	// The property is looked up by name in the set and its value returned.
    	val = propertySet.getItemByName(propName).getValue();
    }     
    return val;    
  }

	public void setDefaultForTemplateUnitProperty(
			String propertySetName, String propName) throws IllegalArgumentException, WebObjectsException {
		propertyGroupList.setDefaultForProperty(4,propertySetName, propName);
	}

  boolean addPropertiesDelta(WebXMLBuilder builder, boolean clearing) {
    // Generates the property delta with the element names given by getNewPropertyGroupBuilder.
    return propertyGroupList.generateDelta(builder, 
        getNewPropertyGroupBuilder(), false,clearing);
  }
  
  private WebPropertyGroupList.PropertyGroupBuilder getNewPropertyGroupBuilder() {
    // Supplies the element names for the property delta: rw_property_group for groups,
    // report_manipulation and report_manipulation_method for the manipulation, and empty strings
    // for the start and report-object parts.
    return new WebPropertyGroupList.PropertyGroupBuilder() {

        public String onStart() {
          return "";
        }

        public String onStartPropertyGroup() {
          return "rw_property_group";
        }

        public String onReportObject(int rwObjectType) {
          return "";
        }
        public String onStartManipulation() {
          return "report_manipulation";
        }
        public String onStartManipulationMethod() {
          return "report_manipulation_method";
        }
    };
  }
  public int getObjectType() {
    // Same value used as unit_type in deltas and as the property group type.
    return 4;
  }

}
