package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * The advanced percentage to total metric object.
 */
class WebPercentToTotalMetricImpl implements WebPercentToTotalMetric {
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebPercentToTotalMetricImpl";

    private WebMetric metric; // The percentage-to-total metric.
    private TemplateObjectsList axesUnits; // A list of axes template units.
    private TemplateObjectsList units; // A list of non-axes template units.
    private int axesBitMap; // The axes bitmap.
    private WebTemplateMetric templateMetric; // Used if metric is from template.
    private WebObjectInfoImpl workingSetObject; // Used if metric is not from template.
    private WebTemplate template; // The template object.

    /**
     * Constructs a percentage-to-total metric object.
     * 
     * @param factory   The WebObjectsFactory object.
     * @param metric	The metric to percentage to the total.
     * @param webviewInst The WebViewInstance.
     * @throws IllegalArgumentException if the metric is null or is neither in the template nor in the working set.
     * @throws WebObjectsException
     */
    WebPercentToTotalMetricImpl(WebObjectsFactory factory,
            WebMetric metric,
            WebViewInstanceImpl webviewInst) throws IllegalArgumentException,
            WebObjectsException {

        this.metric = metric;
        this.workingSetObject = null;
        this.templateMetric = null;
        this.template = null;

        // Validate the metric.
        validateMetric(this.metric, webviewInst);

        // Units and bitmap start empty; callers fill them later through the getters and
        // setAxesBitMap.
        this.axesUnits = null;
        this.units = null;
        this.axesBitMap = 0;
    }

    /**
     * Relies on validateMetric having set templateMetric or workingSetObject, so neither branch
     * sees null.
     */
    String getName() {
        if (templateMetric != null) {
            return templateMetric.getMetric().getName();
        } else {
            return workingSetObject.getName();
        }
    }

    String getID() {
        if (templateMetric != null) {
            return templateMetric.getMetric().getID();
        } else {
            return workingSetObject.getID();
        }
    }

    /**
     * @see WebPercentToTotalMetric#getMetric()
     */
    public WebMetric getMetric() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMetric", "Property value", metric);
        }

        return metric;
    }

    /**
     * @see WebPercentToTotalMetric#getAxesBitMap()
     */
    public int getAxesBitMap() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAxesBitMap", "Property value", String.valueOf(axesBitMap));
        }

        return this.axesBitMap;
    }

    /**
     * @see WebPercentToTotalMetric#setAxesBitMap(int)
     */
    public void setAxesBitMap(int axesBitMap) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setAxesBitMap", "Property value", String.valueOf(axesBitMap));
        }

        this.axesBitMap = axesBitMap;
    }

    /**
     * @see WebPercentToTotalMetric#getAxesUnits()
     */
    public SimpleList getAxesUnits() {
        // Lists are created on first access and bound to the template found during validation.
        if (axesUnits == null) {
            this.axesUnits = new TemplateObjectsList(template);
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAxesUnits", "Property value", axesUnits);
        }

        return this.axesUnits;
    }

    /**
     * @see WebPercentToTotalMetric#getUnits()
     */
    public SimpleList getUnits() {
        if (units == null) {
            this.units = new TemplateObjectsList(template);
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getUnits", "Property value", units);
        }

        return this.units;
    }

    /*
     * -------------------------------------------------------------
     * private methods
     * -------------------------------------------------------------
     */

    /**
     * Validate the metric based on the views template or the working set.
     */
    private void validateMetric(WebMetric metric,
            WebViewInstanceImpl webViewInst) throws IllegalArgumentException,
            WebObjectsException {
        IllegalArgumentException e;

        if (metric == null) {
            e = new IllegalArgumentException("The metric cannot be null.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMetric", "EXCEPTION", e);
            throw e;
        }

        // Template membership decides which field backs getName and getID: templateMetric if the
        // metric is on the template, otherwise workingSetObject.
        this.template = webViewInst.getTemplate();
        WebTemplateMetrics templateMetricList = template.getTemplateMetrics();
        if (templateMetricList.contains(metric)) {
            this.templateMetric = templateMetricList
                    .getItemByKey(templateMetricList.keyOf(metric));
        } else {
            // Reached only when the metric is not on the template; one of the two references is
            // always set once the constructor returns.
            this.workingSetObject = ((WebWorkingSetImpl) webViewInst.getWorkingSet()).getObjectInfoInWorkingSet(metric);
            if (this.workingSetObject == null) {
                e = new IllegalArgumentException(
                        "The metric does not exist in neither the template nor the working set.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateMetric", "EXCEPTION", e);
                throw e;
            }
        }
    }
}
