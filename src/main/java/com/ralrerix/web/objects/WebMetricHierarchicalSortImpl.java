/*
 * Extends the metric sort with an optional subtotal choice. The choice is kept as a type code plus
 * either a metric-level subtotal, a template-level subtotal or, for type -9, the definition metric
 * that the code treats as custom. The setters fill one representation and clear the other, while
 * the getters lazily look up the missing object in the template metric's subtotal collections
 * through the owner sorts. The same state is written out in three ways: buildOis lists the custom
 * metric as a dependent, buildBody emits a nested subtotal element, and appendTypeSpecificDelta
 * emits subtotal_type or subtotal_id. The nested parse handler reads the subtotal element back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * Sort that allows for Hierarchical Sorting of Metric values.
 * 
 */

class WebMetricHierarchicalSortImpl extends WebMetricSortImpl implements
        WebMetricHierarchicalSort {

    /** Value for all types that don't exist */
    private static final int NOT_EXIST_SUBTOTAL_TYPE = 0;

    /** Class name of the object for logger */
    private final static String CLASSNAME = "com.ralrerix.web.objects.WebMetricHierarchicalSortImpl";

    /**
     * Subtotal type code. NOT_EXIST_SUBTOTAL_TYPE (0) means no subtotal is set, and -9 means the
     * subtotal is identified by customSubtotalMetric rather than by type alone.
     */
    private int subtotalType = NOT_EXIST_SUBTOTAL_TYPE;
    /**
     * Subtotal taken from the template metric's subtotal collection; it is null until a setter
     * supplies it or getSubtotal first resolves it.
     */
    private WebTemplateMetricSubtotalImpl subtotal;
    /**
     * Subtotal taken from the template metric's template subtotal enumeration; each setter fills
     * one of this field and subtotal and leaves the other null.
     */
    private WebTemplateSubtotalImpl templateSubtotal;
    /**
     * Definition metric of a custom (-9) subtotal. getSubtotalObject and getCustomSubtotalObject
     * match against it, and it is the only subtotal state the parser restores for a custom
     * subtotal.
     */
    private WebMetric customSubtotalMetric;

    WebMetricHierarchicalSortImpl(WebObjectsFactory factory, int sortType,
            WebSorts sorts) {
        super(factory, sortType, sorts);
        // Starts with no subtotal, so the lazy getters return null until a setter or the parser
        // supplies a type or a custom metric.
        reset();
    }

    /**
     * Clears all subtotal state; it runs before reparsing, so values from an earlier parse do not
     * survive when the new XML has no subtotal element.
     */
    private void reset() {
        subtotal = null;
        templateSubtotal = null;
        subtotalType = NOT_EXIST_SUBTOTAL_TYPE;
        customSubtotalMetric = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebMetricHierarchicalSort#getSubtotal()
     */
    public WebTemplateMetricSubtotal getSubtotal() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getSubtotal", "ENTRY");
        try {
            // A lookup is attempted only when there is something to look for; with no type and no
            // custom metric this returns null without touching the collections. A type whose entry
            // is absent leaves the field null, so the lookup runs again on the next call.
            if (subtotal == null
                    && (customSubtotalMetric != null || subtotalType != NOT_EXIST_SUBTOTAL_TYPE))
                subtotal = getSubtotalObject();
            return subtotal;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getSubtotal",
                        "Property value", subtotal);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebMetricHierarchicalSort#getTemplateSubtotal()
     */
    public WebTemplateSubtotal getTemplateSubtotal() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateSubtotal", "ENTRY");
        try {
            // Same lazy rule as getSubtotal, but it searches the template subtotal enumeration; a
            // missing enumeration or an unmatched custom metric throws WebObjectsRuntimeException.
            if (templateSubtotal == null
                    && (customSubtotalMetric != null || subtotalType != NOT_EXIST_SUBTOTAL_TYPE))
                templateSubtotal = getTemplateSubtotalObject();
            return templateSubtotal;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getTemplateSubtotal",
                        "Property value", templateSubtotal);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebMetricHierarchicalSort#setSubtotal(com.ralrerix.web.objects.WebTemplateMetricSubtotal)
     */
    public void setSubtotal(WebTemplateMetricSubtotal subtotal) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setSubtotal",
                    "Property value", subtotal);
        // A null argument fails with NullPointerException at getType, and an object that is not a
        // WebTemplateMetricSubtotalImpl fails the cast.
        this.subtotal = (WebTemplateMetricSubtotalImpl) subtotal;
        this.subtotalType = this.subtotal.getType();
        // The template-level view is dropped so that getTemplateSubtotal later resolves it afresh
        // from the new type or custom metric.
        this.templateSubtotal = null;
        // Cleared first so that a previous custom metric does not linger when the new subtotal is
        // a plain type.
        this.customSubtotalMetric = null;
        // If the subtotal is custom, save the metric link.
        if (this.subtotalType == -9) {
            this.customSubtotalMetric = this.subtotal.getDefinition();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.objects.WebMetricHierarchicalSort#setSubtotal(com.ralrerix.web.objects.WebTemplateSubtotal)
     */
    public void setSubtotal(WebTemplateSubtotal subtotal) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setSubtotal",
                    "Property value", subtotal);
        // Mirror of the other setter for the template-level subtotal: it has the same cast and
        // null behaviour, and it clears the metric-level subtotal instead.
        this.templateSubtotal = (WebTemplateSubtotalImpl) subtotal;
        this.subtotalType = this.templateSubtotal.getType();
        this.subtotal = null;
        this.customSubtotalMetric = null;
        // If the subtotal is custom, save the metric link.
        if (this.subtotalType == -9) {
            this.customSubtotalMetric = this.templateSubtotal.getDefinition();
        }
    }

    /**
     * Sets the subtotal's type.
     * 
     * @param subtotalType Type of the subtotal
     * @throws IllegalArgumentException if the method was used to set a custom
     *         subtotal. Use {@link #setSubtotal} instead.
     */
    public void setSubtotalByType(int subtotalType)
            throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setSubtotalByType", "ENTRY",
                    String.valueOf(subtotalType));
        try {
            // A custom subtotal needs its definition metric, which a bare type cannot supply, so
            // -9 is rejected before any state changes.
            if (subtotalType == -9) {
                IllegalArgumentException e = new IllegalArgumentException(
                        "Input type should not be -9.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setSubtotalByType",
                        "EXCEPTION", e);
                throw e;
            }
            // find the subtotal in the list
            WebTemplateMetricSubtotals metricSubtotals = getMetricSubtotals();
            if (metricSubtotals == null) {
                Enumeration templateMetricSubtotals = getTemplateMetricSubtotals();
                if (templateMetricSubtotals == null) {
                    // With neither source available the call throws before any field is assigned,
                    // so the previous subtotal stays in place.
                    WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                            "There is no subtotal collection for metric "
                                    + super.getMetric().getName());
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                            "setSubtotalByType", "EXCEPTION", e);
                    throw e;
                }
                // If no entry matches, getSubtotalByType returns null.
                this.subtotalType = subtotalType;
                templateSubtotal = getSubtotalByType(templateMetricSubtotals);
                subtotal = null;
            } else {
                // getByType may return null for an absent type. The type is still recorded, so
                // buildBody and appendTypeSpecificDelta write it and getSubtotal retries the
                // lookup later.
                subtotal = (WebTemplateMetricSubtotalImpl) metricSubtotals
                        .getByType(subtotalType);
                templateSubtotal = null;
            }
            this.subtotalType = subtotalType;
            // The custom metric is cleared because the new subtotal is chosen by type only.
            this.customSubtotalMetric = null;

        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "setSubtotalByType",
                        "RETURN");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void handleSortChildren(SAXSupport saxParser, WebObjectInfoImpl implServer) {
        // Subtotal state is cleared before the nested handler starts, so the sort reflects only
        // what this XML holds.
        reset();
        new MetricHierarchicalSortHandler(saxParser, implServer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void buildOis(WebXMLBuilder builder) {
        // The parent first lists the sort's own metric and its elements.
        super.buildOis(builder);
        if (subtotalType == -9) {
            // For a custom subtotal whose metric was not recorded, the definition is taken from
            // whichever subtotal object is present, preferring the metric-level one. It is cached
            // in the field for later builds.
            if (customSubtotalMetric == null) {
                if (subtotal != null) {
                    customSubtotalMetric = subtotal.getDefinition();
                } else if (templateSubtotal != null) {
                    customSubtotalMetric = templateSubtotal.getDefinition();
                }
                if (customSubtotalMetric == null) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "buildOis",
                            "This sort does not have a valid custom subtotal");
                }
            }
            // The custom metric is listed in the owner sorts' dependent container in the same way
            // the parent lists the sort's metric, so the rfd that buildBody writes for it has a
            // matching dependent.
            WebObjectInfoImpl dependentContainer = getOwnerSorts()
                    .getDependentContainer();
            dependentContainer.addDependent(builder,
                    (WebObjectInfoImpl) customSubtotalMetric);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void buildBody(WebXMLBuilder builder) {
        super.buildBody(builder);
        // A subtotal element is written only when a type is set and, for a custom type, its metric
        // is known. For example, type -9 with no custom metric writes nothing here, while type 3
        // writes a subtotal element holding subtotal_type 3.
        if (subtotalType != NOT_EXIST_SUBTOTAL_TYPE
                && (subtotalType != -9 || customSubtotalMetric != null)) {
            builder.addChild("subtotal");
            if (subtotalType != -9) {
                builder.addTextOptionToNode("subtotal_type",
                        String.valueOf(subtotalType));
            } else {
                // A custom subtotal is written as a nested mt element with the metric's rfd and
                // display name, one level below the sort's own mt, which is where the nested
                // handler reads it back from.
                builder.addChild("mt");
                builder.addAttribute("rfd",
                        ((WebObjectInfoImpl) customSubtotalMetric).idAttr);
                builder.addText(customSubtotalMetric.getDisplayName());
                builder.closeElement();
            }
            // Closes the subtotal element opened above, in both branches.
            builder.closeElement();
        }
    }

    /**
     * Find the subtotal object (WebTemplateMetricSubtotal) in the metric's
     * subtotal collection, by the custom subtotal definition or by the
     * subtotal type.
     * 
     * @return the subtotal object (WebTemplateMetricSubtotal)
     */
    private WebTemplateMetricSubtotalImpl getSubtotalObject() {
        // Stays null when there is neither a custom metric nor a type, and null is then returned.
        WebTemplateMetricSubtotalImpl subtotalIter = null;

        // Get the metric's subtotal collection
        WebTemplateMetricSubtotals metricSubtotals = getMetricSubtotals();
        // Unlike setSubtotalByType, a missing collection here is an error rather than a reason to
        // fall back to the template enumeration.
        if (metricSubtotals == null) {
            WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                    "Can not find the subtotal collections for the metric "
                            + super.getMetric().getName() + ".");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getSubtotalObject",
                    "EXCEPTION", e);
            throw e;
        }

        if (customSubtotalMetric != null) { // custom subtotal
            // Custom subtotals are matched by their definition metric, and a miss is an error
            // because such a subtotal cannot be chosen by type alone.
            subtotalIter = (WebTemplateMetricSubtotalImpl) ((WebTemplateMetricSubtotalsImpl) metricSubtotals)
                    .getCustomSubtotalByDefinition(customSubtotalMetric);
            if (subtotalIter == null) {
                WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                        "The custom subtotal is not defined in subtotal collection for metric "
                                + super.getMetric().getName());
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getSubtotalObject",
                        "EXCEPTION", e);
                throw e;
            }
        } else if (subtotalType != NOT_EXIST_SUBTOTAL_TYPE) {
            // non custom subtotal
            subtotalIter = (WebTemplateMetricSubtotalImpl) metricSubtotals
                    .getByType(subtotalType);
        }
        // A typed lookup that finds nothing returns null without an error.
        return subtotalIter;
    }

    /**
     * Find the subtotal object (WebTemplateSubtotal) in the metric's template
     * subtotals, by the custom subtotal definition or by the subtotal type.
     * 
     * @return the subtotal object (WebTemplateSubtotal)
     */
    private WebTemplateSubtotalImpl getTemplateSubtotalObject() {
        WebTemplateSubtotalImpl subtotalIter = null;

        // Get the metric's subtotal collection
        Enumeration templateMetricSubtotals = getTemplateMetricSubtotals();
        // A null enumeration can mean any failure in the template metric lookup, because
        // getTemplateMetricSubtotals turns every exception into null.
        if (templateMetricSubtotals == null) {
            WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                    "Can not find the subtotal collections for the metric "
                            + super.getMetric().getName() + ".");
            Log.logger.logp(Level.SEVERE, CLASSNAME,
                    "getTemplateSubtotalObject", "EXCEPTION", e);
            throw e;
        }

        if (customSubtotalMetric != null) { // custom subtotal
            // The search consumes the enumeration, so it is not used again afterwards.
            subtotalIter = getCustomSubtotalObject(templateMetricSubtotals);
            if (subtotalIter == null) {
                WebObjectsRuntimeException e = new WebObjectsRuntimeException(
                        "The custom subtotal is not defined in subtotal collection for metric "
                                + super.getMetric().getName());
                Log.logger.logp(Level.SEVERE, CLASSNAME,
                        "getTemplateSubtotalObject", "EXCEPTION", e);
                throw e;
            }
        } else if (subtotalType != NOT_EXIST_SUBTOTAL_TYPE) {
            // non custom subtotal
            subtotalIter = getSubtotalByType(templateMetricSubtotals);
        }
        return subtotalIter;
    }

    /**
     * Walks the enumeration and stops at the first entry whose type equals subtotalType. If none
     * matches, null is returned. The enumeration is
     * used up.
     */
    private WebTemplateSubtotalImpl getSubtotalByType(
            Enumeration templateMetricSubtotals) {
        WebTemplateSubtotalImpl subtotalIter = null;
        while (templateMetricSubtotals.hasMoreElements()) {
            subtotalIter = (WebTemplateSubtotalImpl) templateMetricSubtotals
                    .nextElement();
            // Compares against the field, so callers must set subtotalType first; the cast expects
            // every element to be a WebTemplateSubtotalImpl.
            if (subtotalIter.getType() == subtotalType) {
                return subtotalIter;
            }
        }

        return null;
    }

    /**
     * Walks the enumeration to the first entry that has type -9 and a definition equal to
     * customSubtotalMetric, and returns null if none matches; the enumeration is consumed.
     */
    private WebTemplateSubtotalImpl getCustomSubtotalObject(
            Enumeration templateMetricSubtotals) {
        WebTemplateSubtotalImpl subtotalIter = null;
        while (templateMetricSubtotals.hasMoreElements()) {
            subtotalIter = (WebTemplateSubtotalImpl) templateMetricSubtotals
                    .nextElement();
            // The type is checked first, so getDefinition is called only on -9 entries.
            if ((subtotalIter.getType() == -9)
                    && (subtotalIter.getDefinition()
                            .equals(customSubtotalMetric))) {
                return subtotalIter;
            }
        }

        return null;
    }

    /**
     * Fetches the sort metric's template metric through the owner sorts and returns its subtotal
     * collection. Any exception along the way gives null, so callers cannot tell a missing
     * template metric from a missing collection.
     */
    private WebTemplateMetricSubtotals getMetricSubtotals() {
        WebTemplateMetricSubtotals subtotals;
        try {
            WebMetric metric = super.getMetric();
            subtotals = getOwnerSorts().getTemplateMetric(metric).getSubtotals();
        } catch (Exception e) {
            subtotals = null;
        }
        return subtotals;
    }

    /**
     * Same lookup as getMetricSubtotals, but it returns the template subtotal enumeration, again
     * with any exception mapped to null.
     */
    private Enumeration getTemplateMetricSubtotals() {
        Enumeration subtotals;
        try {
            WebMetric metric = super.getMetric();
            subtotals = getOwnerSorts().getTemplateMetric(metric)
                    .getTemplateSubtotals();
        } catch (Exception e) {
            subtotals = null;
        }
        return subtotals;
    }

    /**
     * Appends the deltas for the subtotal related attributes to the given
     * builder
     */
    @Override
    void appendTypeSpecificDelta(WebXMLBuilder builder) {
        // The parent appends unit_id, unit_type and element deltas before the subtotal options.
        super.appendTypeSpecificDelta(builder);

        // Nothing is appended when no subtotal is set.
        if (subtotalType != NOT_EXIST_SUBTOTAL_TYPE) {
            if (subtotalType != -9) {
                WebUtils.addTextOptionToBuilder(builder, "subtotal_type",
                        String.valueOf(subtotalType));
            } else {
                // As in buildOis, the custom metric may be recovered from a subtotal's definition.
                // If none is found, only a warning is logged and the subtotal is left out of the
                // delta.
                if (customSubtotalMetric == null) {
                    if (subtotal != null) {
                        customSubtotalMetric = subtotal.getDefinition();
                    } else if (templateSubtotal != null) {
                        customSubtotalMetric = templateSubtotal.getDefinition();
                    }
                    if (customSubtotalMetric == null) {
                        Log
                                .logger
                                .logp(
                                        Level.WARNING,
                                        CLASSNAME,
                                        "appendTypeSpecificDelta",
                                        "This sort does not have a valid custom subtotal");
                        return;
                    }

                }
                // In the delta a custom subtotal is identified by the metric's ID, whereas
                // buildBody uses its rfd and display name.
                WebUtils.addTextOptionToBuilder(builder, "subtotal_id",
                        customSubtotalMetric.getID());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean belongsTo(WebWorkingSetImpl ows) {
        throw new UnsupportedOperationException("Method belongsTo not implemented");
    }

    /**
     * Parse handler for this sort: the parent handler reads depth-1 children such as the sort's
     * metric, and this one adds the depth-2 children inside the subtotal element.
     */
    private class MetricHierarchicalSortHandler extends MetricSortHandler {

        MetricHierarchicalSortHandler(SAXSupport pars, WebObjectInfoImpl implDef) {
            super(pars, implDef);
        }

        @Override
        protected void doStartElement(String namespaceURI, String localName,
                String qName, AttributesXt attrs) throws SAXException {
            super.doStartElement(namespaceURI, localName, qName, attrs);
            // Only depth-2 elements concern the subtotal; the sort's own mt at depth 1 is left to
            // the parent handler, so the two mt elements do not collide.
            if (depth != 2)
                return;

            if ("mt".equals(localName)) {
                // The rfd attribute is resolved through the dependent container and cast to
                // WebMetricImpl. Type -9 is set alongside it so that the getters and builders
                // treat the subtotal as custom.
                customSubtotalMetric = (WebMetricImpl) dependentContainer
                        .getDependent(attrs.getStrValue("rfd"));
                subtotalType = -9;
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName,
                String qName) throws SAXException {
            super.doEndElement(namespaceURI, localName, qName);
            if (depth != 2)
                return;
            if ("subtotal_type".equals(localName)) {
                // The element text must be a decimal integer; anything else throws
                // NumberFormatException out of the handler.
                subtotalType = Integer.parseInt(getText());
            }
        }
    }

}
