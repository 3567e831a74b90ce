/*
 * Represents a user-defined derived metric in a dataset, wrapping the WebMetricImpl held as its
 * object info. Formula, aggregate-from-base and name edits are applied to that metric and reported
 * as delta entries that all begin in startDelta. A name change also renames un-aliased uses of the
 * metric in grid/graph templates of the same dataset. handle reads the "afb" and "dt" attributes
 * and sets up UserMetricHandler, which resolves the metric from "mt", builds a format from
 * "rwfmt", and sets the formula when the element closes; buildStateBody writes the "rwdsdm"
 * element back in the same shape.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.web.objects.rw.RWUserObject;
import com.ralrerix.web.objects.rw.RWVisitor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements a user-defined metric.
 */
class RWUserMetricImpl extends RWUserObjectImpl implements RWUserMetric,
        KeyedObject, WebFormatHost {
    /**
     * Passed as the source class when logging a failed name propagation.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.RWUserMetricImpl";

    private WebFormatImpl format;
    /**
     * Local copy of the aggregate-from-base setting, read from "afb" and consulted by setFormula
     * before any formula change.
     */
    private boolean aggFromBase; // aggregate from base - not aggrFromBase;
    /**
     * Data type read from the "dt" attribute; it stays -1 when that attribute is absent.
     */
    private int dataType;

    /**
     * Create a user defined metric.
     * @param dataSet
     * @param oi
     */
    RWUserMetricImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
        super(dataSet, oi);
    }

    /**
     * Reached through setName before the new name is stored; a checked failure from the visit is
     * logged as a warning and rethrown as an unchecked WebObjectsRuntimeException carrying its
     * message.
     */
    void propagateNameChange(String newName) {
        RWInstanceImpl rwInstance = getDataSetImpl().getRwInstanceImpl();
        try {
            rwInstance.iterate(new NameChangePropagator(newName), true);
        } catch (WebObjectsException ex) {
            Log.logger.logp(Level.WARNING,
                    CLASSNAME, "propagateNameChange", "EXCEPTION", ex);
            throw new WebObjectsRuntimeException("Unexpected error: "
                    + ex.getMessage());
        }
    }

    /**
     * Return the formula.
     */
    public String getFormula() {
        return metric().getFormula();
    }

    /**
     * Special case of the function below: always assume that formula is not
     * token stream.
     */
    public void setFormula(String formula) throws UnsupportedOperationException {
        setFormula(formula, false);
    }

    /**
     * Set the formula.
     */
    public void setFormula(String formula, boolean tokenStream) {
        // formula must be non-null. An unchanged formula is a no-op with no delta. A changed
        // formula on an aggregate-from-base metric throws UnsupportedOperationException before the
        // metric is modified.
        if (!formula.equals(metric().getFormula())) {
            if (aggFromBase)
                throw new UnsupportedOperationException(
                        "Can not change formula of an aggregated from base metric. "
                                + "You can remove this metric and add new metric "
                                + "with the new formular");
            if (!tokenStream)
                metric().setFormula(formula);
            else
                metric().setTokenStream(formula);
            // The update delta carries both the formula and the current name.
            generateUpdateDelta();
        }
    }

    public boolean isFormulaTokenStream() {
        return metric().isFormulaTokenStream();
    }

    public WebFormat getFormat() {
        // Created lazily on first request, with this metric as host, so addDeltas and
        // buildStateBody skip the format until it exists.
        if (format == null) {
            format = WebFormatFactory.createFormat(oi.getFactory()
                    .getIServerSession(), "rwfmt", this);
        }
        return format;
    }

    public WebMetric getMetric() {
        return getMetricImpl();
    }

    public boolean isAggregateFromBase() {
        return aggFromBase;
    }

    public void setAggregateFromBase(boolean aggAsSum) {
        // The local flag is always stored, but the metric is changed and a delta produced only
        // when the value differs from what the metric already reports.
        this.aggFromBase = aggAsSum;
        if (aggAsSum != metric().isAggregateFromBase().booleanValue()) {
            metric().setAggregateFromBase(aggAsSum);
            generateAFBUpdateDelta();
        }
    }

    /**
     * (non-Javadoc)
     * @see
     * com.ralrerix.web.objects.rw.RWUserMetric#getDataType()
     */
    public int getDataType() {
        return this.dataType;
    }

    void setFormulaImpl(String formula) {
        // Sets the formula directly, without the aggregate-from-base check or any delta.
        metric().setFormula(formula);
    }

/**-------------------- Read-write handlers @@@ --------------------------------
     * All of the following are access to object fields. */

    WebMetricImpl getMetricImpl() {
        // Both accessors cast oi, so the object info must be a WebMetricImpl before either is
        // called.
        return (WebMetricImpl) oi;
    }

    WebMetricImpl metric() {
        return (WebMetricImpl) oi;
    }

    void setMetricImpl(WebMetricImpl m) {
        oi = m;
    }

/**------------------- Delta handlers @@@ -----------------------------
     * All of the following relate to generating deltas. */

    RWDelta startDelta(int type) {
        // Starts an entry of the given type on the document definition's shared delta, adds the
        // dataset's unit tags and this metric's id; the caller adds content and must call
        // endDelta.
        RWDataSetImpl dataSet = getDataSetImpl();
        RWDelta delta = dataSet.getRwInstanceImpl().getDefinitionImpl()
                .getDelta();
        delta.startDelta(type);
        dataSet.generateUnitDelta(delta);
        delta.addValueTag("metric_id", oi.getID());
        return delta;
    }

    void generateRemoveDelta() {
        // The remove entry holds only the header written by startDelta.
        startDelta(42).endDelta();
    }

    void generateNameUpdateDelta() {
        RWDelta delta = startDelta(41);
        delta.addValueTag("name", getName());
        delta.endDelta();
    }

    void generateUpdateDelta() {
        RWDelta delta = startDelta(41);
        // A token-stream formula goes in as raw XML inside an element flagged itknstrm="1"; a
        // plain formula is written as a value tag.
        if (isFormulaTokenStream()) {
            delta.addChild("derived_metric_formula");
            delta.addAttribute("itknstrm", "1");
            delta.addRawXML(getFormula());
            delta.closeElement();
        } else
            delta.addValueTag("derived_metric_formula", getFormula());
        delta.addValueTag("name", getName());
        delta.endDelta();
    }

    void generateAFBUpdateDelta() {
        RWDelta delta = startDelta(41);
        delta.addValueTag("aggregate_from_base", isAggregateFromBase() ? "1"
                : "0");
        delta.endDelta();
    }

    void addDeltas(boolean all) {
        // Nothing is written unless a format has been created and reports a pending delta; all is
        // passed through to the format's content builder.
        if (format != null && format.hasDelta()) {
            RWDelta delta = startDelta(46);
            delta.addChild("rwfmt");
            format.buildContentXml(delta, false, true, all);
            delta.closeElement();
            delta.endDelta();
        }
    }

/**------------------- XML state handlers @@@ -----------------------------
     * All of the following relate to reading and generating the XML state. */

    void handle(SAXSupport parser, String tag, Attributes attributes,
            WebObjectInfoImpl oiMap) {
        // "afb" counts as true only when it is exactly "1". A missing "dt" leaves -1, and a
        // non-numeric "dt" throws NumberFormatException from Integer.parseInt.
        new UserMetricHandler(parser, oiMap);

        boolean aggregate = false;
        String s = attributes.getValue("afb");
        if (s != null)
            aggregate = "1".equals(s);
        aggFromBase = aggregate;
        s = attributes.getValue("dt");
        int i = -1;
        if (s != null)
            i = Integer.parseInt(s);

        dataType = i;

    }

    void buildStateOis(WebXMLBuilder ba, WebObjectInfoImpl oiMap) {
        oiMap.addDependent(ba, oi);
    }

    void buildStateBody(WebXMLBuilder ba, WebObjectInfoImpl oiMap,
            int stateOptions) {
        // The output nests "mt" (by reference), the optional format and the formula inside
        // "rwdsdm", the element names UserMetricHandler reads.
        ba.addChild("rwdsdm");
        ba.addAttribute("afb", aggFromBase ? "1" : "0");
        ba.addChild("mt");
        ba.addAttribute("rfd", oi.idAttr);
        ba.closeElement();
        if (format != null)
            format.buildXMLBody(ba);
        ba.addChild("derived_metric_formula");
        ba.addText(metric().getFormula());
        ba.closeElement();
        ba.closeElement();
    }

    public void generateFormatDelta(WebFormat format, WebPropertyObj obj) {
    }

    /**
     * Reads the XML state of a user metric.
     */
    private class UserMetricHandler extends WebAbstractHandler {
        /**
         * Holds the formula text until the outer element closes; it stays null if no formula child
         * was seen.
         */
        private String formula;

        public UserMetricHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
            super(parser, oiMap);
        }

        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attrib) throws SAXException {
            if (depth == 1) {
                if ("mt".equals(localName)) {
                    // Replaces oi with the metric resolved from the reference. The "rwfmt" and
                    // "uprs" branches call oi.getFactory(), so "mt" has to come first because the
                    // metric was constructed with a null oi.
                    oi = (WebMetricImpl) getOi(attrib);
                } else if ("rwfmt".equals(localName)) {
                    format = WebFormatFactory.createFormat(oi.getFactory()
                            .getIServerSession(), "rwfmt",
                            RWUserMetricImpl.this);
                    format.handleFmt(parser, attrib);
                } else if ("uprs".equals(localName)) {
                    RWUnitInfoImpl uprs = new RWUnitInfoImpl(oi.getFactory());
                    uprs.handle(parser, dataSet.getUnitInfos(), oi);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName) {
            if (depth == 1) {
                if ("derived_metric_formula".equals(localName)) {
                    formula = getText();
                }
            } else if (depth == 0) {
                metric().setFormula(formula);
            }
        }
    }

    /**
     * Visitor that sets the new name as the alias of this metric's entries in grid/graph
     * templates.
     */
    private class NameChangePropagator implements RWVisitor {

        private String newName;

        NameChangePropagator(String name) {
            newName = name;
        }

        public void onObject(RWObject rwObject) {
            RWUnitDef rwUnit = rwObject.getDefinition();
            if (!(rwUnit instanceof RWGridGraphDefImpl)) {
                return;
            }

            RWGridGraphDefImpl rwGrid = (RWGridGraphDefImpl) rwUnit;

            RWUserMetricImpl userMetric = RWUserMetricImpl.this;
            // Grids bound to a different dataset instance are skipped; the comparison is by
            // identity.
            if (rwGrid.getDataSetImpl() != userMetric.getDataSetImpl())
                return;

            WebTemplateMetrics metrics = rwGrid
                    .getViewInstanceImpl().getTemplateImpl()
                    .getTemplateMetrics();
            int metricsSize = metrics.size();
            for (int i = 0; i < metricsSize; i++) {
                WebTemplateMetricImpl templateMetric = (WebTemplateMetricImpl) metrics
                        .get(i);
                // Matches by metric ID and skips entries that already carry their own alias, so
                // only default-named uses follow the rename.
                if (templateMetric.getMetric().getID().equals(
                        userMetric.getMetricImpl().getID())
                        && !templateMetric.hasAlias()) {
                    templateMetric.setAliasInternally(newName);
                }
            }
        }

        public void onEndSection(RWSection rwSection) {
        }

        public void onStartSection(RWSection rwSection) {
        }
    }

    /**
     * Any RWUserMetric with the same ID counts as equal, and hashCode uses the same ID, so the two
     * stay consistent.
     */
    public boolean equals(Object o) {
        if (o instanceof RWUserMetric) {
            RWUserObject ro = (RWUserObject) o;
            return getID().equals(ro.getID());
        }
        return false;
    }

    public int hashCode() {
        return getID().hashCode();
    }
}
