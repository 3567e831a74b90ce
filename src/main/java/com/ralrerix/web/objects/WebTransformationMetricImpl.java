/*
 * Wraps a metric used in a transformation, together with its transformation role and a formula
 * type, and finds where that metric lives in a view instance. The constructor calls
 * validateMetric, which looks the metric up first among the template's metrics and otherwise in
 * the working set. After a successful construction exactly one of templateMetric and
 * workingSetObject is non-null. getName and getID read from whichever was found, so they depend on
 * the constructor having completed. Property getters and the setter log their values at FINE
 * level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

class WebTransformationMetricImpl
  implements WebTransformationMetric
{
  private WebMetric metric;
  private WebObjectInfo transformationRole;
  private int formulaType;
  private WebTemplateMetric templateMetric;
  private WebTemplate template;
  private WebObjectInfoImpl workingSetObject;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebTransformationMetricImpl";

  WebTransformationMetricImpl(WebObjectsFactory factory, WebMetric metric, WebObjectInfo transformationRole, WebViewInstanceImpl viewInstance)
    throws IllegalArgumentException, WebObjectsException
  {
    // The metric is assigned before validation because validateMetric is passed this.metric, and
    // the two lookup fields start null so validation fills only one of them.
    this.metric = metric;
    this.templateMetric = null;
    this.template = null;
    this.workingSetObject = null;
    // Throws before transformationRole and formulaType are assigned when the metric is null or is
    // found in neither place.
    validateMetric(this.metric, viewInstance);
    this.transformationRole = transformationRole;
    // Default formula type, kept until setFormulaType changes it.
    this.formulaType = 1;
  }

  String getName() {
    String name = null;
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getName", "ENTRY");
    try
    {
      // A template metric takes precedence, and the name comes from the template's own metric
      // object rather than the stored one.
      if (this.templateMetric != null)
        name = this.templateMetric.getMetric().getName();
      else
        name = this.workingSetObject.getName();
    }
    finally
    {
      // Logged in finally, so the RETURN entry is written even when the lookup throws; name is
      // then still null.
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getName", "RETURN", name);
    }
    return name;
  }

  String getID() {
    String id;
    if (this.templateMetric != null)
      id = this.templateMetric.getMetric().getID();
    else
      id = this.workingSetObject.getID();
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getID", "Property value", id);
    return id;
  }

  public WebMetric getMetric()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getMetric", "Property value", this.metric);
    return this.metric;
  }
  public WebObjectInfo getTransformationRole() {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getTransformationRole", "Property value", this.transformationRole);
    return this.transformationRole;
  }

  public int getFormulaType()
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "getFormulaType", "Property value", String.valueOf(this.formulaType));
    return this.formulaType;
  }

  public void setFormulaType(int formulaType)
  {
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "setFormulaType", "Property value", String.valueOf(formulaType));
    this.formulaType = formulaType;
  }

  private void validateMetric(WebMetric metric, WebViewInstanceImpl viewInstance)
    throws IllegalArgumentException, WebObjectsException
  {
    if (metric == null)
    {
      IllegalArgumentException exception = new IllegalArgumentException("The metric cannot be null.");
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "validateMetric", "EXCEPTION", exception);
      throw exception;
    }
    // The template is kept in a field as a side effect of validation.
    this.template = viewInstance.getTemplate();
    WebTemplateMetrics templateMetrics = this.template.getTemplateMetrics();

    // keyOf is used only after contains confirms the metric is present.
    if (templateMetrics.contains(metric))
    {
      this.templateMetric = templateMetrics.getItemByKey(templateMetrics.keyOf(metric));
    }
    else
    {
      // The working set must be a WebWorkingSetImpl, or this cast throws ClassCastException.
      this.workingSetObject = ((WebWorkingSetImpl)viewInstance.getWorkingSet()).getObjectInfoInWorkingSet(metric);
      // A null here means the metric is in neither the template nor the working set.
      if (this.workingSetObject == null)
      {
        IllegalArgumentException exception = new IllegalArgumentException("The metric does not exist in neither the template or the working set.");

        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebTransformationMetricImpl", "validateMetric", "EXCEPTION", exception);

        throw exception;
      }
    }
  }
}
