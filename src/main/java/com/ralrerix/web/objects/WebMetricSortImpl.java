/*
 * Implements a sort driven by a metric and optional sort elements. The metric is replaced by the
 * instance held by the template metric that the owner sorts return, and that template metric is
 * cached so later reads and builds skip the lookup. buildOis lists the metric and elements as
 * dependents, buildBody writes an mt reference with the metric name, and appendTypeSpecificDelta
 * writes unit options. MetricSortHandler restores the metric and elements from parsed XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebMetricSortImpl extends WebSortImpl implements WebMetricSort {
    private WebMetricImpl metric = null;
    private WebSortElementsImpl elements = null;

    /**
     * Cached template metric for metric. Null means it has not been found yet, so getMetric and
     * buildBody repeat the lookup until it succeeds.
     */
    private WebTemplateMetric tm = null;

    /**
     * metric sort constructor
     * 
     * @param factory (WebObjectsFactory) - WebObjectsFactory who created this
     *            WebMetricSortImpl object
     * @param sortType
     */
    WebMetricSortImpl(WebObjectsFactory factory, int sortType, WebSorts os) {
        super(factory, sortType, os);
    }

    /*
     * Reset the sort. Called when sort is re/created from parsing.
     */
    private void reset() {
        metric = null;
        elements = null;
        tm = null;
    }

    /**
     * Get the metric that the sort is built upon.
     * 
     * @return the Metric object for the sort
     */
    public WebMetric getMetric() {
        WebMetricImpl result = null;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getMetric", "ENTRY");
        try {
            // When the template metric is found, the stored metric is replaced by the template's
            // instance; otherwise the stored metric, possibly null, is returned unchanged.
            if (tm == null) {
                tm = getTemplateMetric(metric);
                if (tm != null) {
                    metric = (WebMetricImpl) tm.getMetric();
                }
            }
            result = metric;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getMetric", "RETURN",
                        result);
        }
        return result;
    }

    /**
     * Get the target of the sort.
     */
    public WebObjectInfo getTarget() {
        return getMetric();
    }

    /**
     * Set the metric that the sort will be built upon
     * 
     * @param metric WebMetric object that the sort will be built on
     */
    public void setMetric(WebMetric metric) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setMetric", "ENTRY", metric);
        try {
            if (metric == null) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "input parameter is null");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setMetric",
                        "EXCEPTION", e);
                throw e;
            }

            // When a template metric is found for the argument, its own metric is stored instead
            // of the argument, so later reads return the template's instance.
            tm = getTemplateMetric(metric);
            if (tm == null) {
                this.metric = (WebMetricImpl) metric;
            } else {
                this.metric = (WebMetricImpl) tm.getMetric();
            }
            // The owner sorts are flagged as modified only after the metric is stored; a null
            // argument throws before any change.
            setSortsModified(true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "setMetric", "RETURN");
        }
    }

    /**
     * Returns a collection of WebSortElement objects for the WebMetricSort.
     * 
     * @return WebSortElements object contains all the WebSortElement objects in
     *         this sort condition
     */
    public WebElements getElements() {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getElements", "ENTRY");
        try {
            // Created on first request, after which the builders include the collection even if it
            // is empty.
            if (elements == null)
                elements = new WebSortElementsImpl(factory, this);
            return elements;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getElements", "RETURN",
                        elements);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    void handleSortChildren(SAXSupport saxParser, WebObjectInfoImpl implServer) {
        reset();
        new MetricSortHandler(saxParser, implServer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void buildOis(WebXMLBuilder builder) {
        super.buildOis(builder);
        WebObjectInfoImpl dependentContainer = getOwnerSorts()
                .getDependentContainer();
        // The metric is listed as a dependent so the rfd that buildBody writes refers to a listed
        // object; the elements then add their own dependents.
        if (metric != null) {
            dependentContainer.addDependent(builder, metric);
        }
        if (elements != null) {
            elements.buildOis(builder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void buildBody(WebXMLBuilder builder) {
        super.buildBody(builder);
        if (metric != null) {
            builder.addChild("mt");
            builder.addAttribute("rfd", metric.idAttr);
            // Same lazy template lookup as getMetric. The name text is written only when a
            // template metric is found, so an mt element may carry only its rfd.
            if (tm == null) {
                tm = getTemplateMetric(metric);
                if (tm != null) {
                    metric = (WebMetricImpl) tm.getMetric();
                }
            }
            if (tm != null) {
                builder.addText(tm.getMetric().getName());
            }
            builder.closeElement();
            // The elements body is written only inside the metric branch, so elements without a
            // metric produce no body.
            if (elements != null)
                elements.buildBody(builder);
        }
    }

    /**
     * Append the deltas for the metric and metric-sort elements related
     * attributes to the given builder
     */
    @Override
    void appendTypeSpecificDelta(WebXMLBuilder builder) {
        // Unit options and element deltas are written only when a metric is set; a sort with
        // elements but no metric appends nothing.
        if (metric != null) {
            WebUtils.addTextOptionToBuilder(builder, "unit_id",
                    String.valueOf(metric.getID()));
            WebUtils.addTextOptionToBuilder(builder, "unit_type",
                    String.valueOf(metric.getType()));

            if (elements != null) {
                elements.appendDelta(builder);
            }
        }
    }

    /*
     * Get the WebTemplateObject for a given object. Will return null if the
     * object isn't found in the template
     */
    private WebTemplateMetric getTemplateMetric(WebMetric obj) {
        // Any exception, not only a missing entry, is turned into null, which every caller treats
        // as not found.
        try {
            WebTemplateMetric mt = getOwnerSorts().getTemplateMetric(obj);
            return mt;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean belongsTo(WebWorkingSetImpl ows) {
        // The sort belongs to a working set when its metric has an entry there.
        return ows.getObjectInfoInWorkingSet(metric) != null;
    }

    protected class MetricSortHandler extends BasicSortHandler {

        MetricSortHandler(SAXSupport pars, WebObjectInfoImpl implDef) {
            super(pars, implDef);
        }

        @Override
        protected void doStartElement(String namespaceURI, String localName,
                String qName, AttributesXt attrs) throws SAXException {
            super.doStartElement(namespaceURI, localName, qName, attrs);
            // Only direct children of the sort are handled here, and deeper elements are left to
            // subclasses such as the hierarchical sort's handler.
            if (depth != 1)
                return;
            if ("mt".equals(localName)) {
                // The rfd attribute names a dependent, which is cast to WebMetricImpl. The cached
                // template metric stays null after reset, so getMetric resolves it later.
                metric = (WebMetricImpl) dependentContainer.getDependent(attrs
                        .getStrValue("rfd"));
            } else if ("sort_elements".equals(localName)) {
                // A new element collection replaces any earlier one and is handed the parser to
                // read the sort_elements content.
                elements = new WebSortElementsImpl(WebMetricSortImpl.this.factory,
                        WebMetricSortImpl.this);
                elements.handleSortElements(parser);
            }

        }

        @Override
        protected void doEndElement(String namespaceURI, String localName,
                String qName) throws SAXException {
            super.doEndElement(namespaceURI, localName, qName);
        }

    }

    /* CLASS VARIABLES */
    private final static String CLASSNAME = "com.ralrerix.web.objects.WebMetricSortImpl";
}
