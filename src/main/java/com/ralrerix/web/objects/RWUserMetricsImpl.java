/*
 * Holds a dataset's user-defined metrics in a keyed list and moves them between XML state and
 * memory. handle sets up a SAX handler that builds one RWUserMetricImpl per "rwdsdm" child and
 * appends it when that child closes. buildStateOis and buildStateBody write the metrics back in
 * list order, the latter inside an "rwdsdms" element. remove unlinks a metric, deletes it from the
 * grid/graph templates reached by iterating the document instance, then records the metric's
 * remove delta and notifies the parent dataset.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.web.objects.rw.RWUserMetrics;
import com.ralrerix.web.objects.rw.RWVisitor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Contains a collection of {@link RWUserMetricImpl} objects.
 */
class RWUserMetricsImpl extends RWUserObjectsImpl implements RWUserMetrics {

    /**
     * Construct this object.
     * @param dataSet
     */
    RWUserMetricsImpl(RWDataSetImpl dataSet) {
        super(dataSet);
    }

    public RWUserMetric get(int i) {
        return (RWUserMetric) objects.get(i);
    }

    RWUserMetricImpl getImpl(int i) {
        return (RWUserMetricImpl) objects.get(i);
    }

    public RWUserMetric get(String key) {
        return (RWUserMetric) objects.get(key);
    }

    public RWUserMetric remove(String id) throws WebObjectsException {
        // The steps run in a fixed order: unlink, clean the templates (each visited grid/graph
        // queues its deltas), then the metric's own remove delta and the dataset notification.
        RWUserMetricImpl imp = (RWUserMetricImpl) objects.removeByKey(id);
        parent.getRwInstanceImpl()
                .iterate(new RemoveMetricVisitor(imp), true);
        imp.generateRemoveDelta();
        parent.onRemoveUnit(id);
        return imp;
    }

    /**
     * Build The RWUserMetrics groups from XML parsing
     */
    void handle(SAXSupport parser, String tag, Attributes attributes,
            WebObjectInfoImpl oiMap) {
        // The handler is only constructed here; the tag and attributes arguments are not read, and
        // children are processed by UserMetricsHandler's callbacks.
        new UserMetricsHandler(parser, oiMap);
    }

    /**
     * Have RWUserMetricImpl object in the vector build their OIs
     */
    void buildStateOis(WebXMLBuilder ba, WebObjectInfoImpl oiMap) {
        if (this.size() > 0) {
            int top = this.size();
            for (int i = 0; i < top; i++)
                getImpl(i).buildStateOis(ba, oiMap);
        }
    }

    /**
     * Have RWUserMetricImpl objects in the vector build their XML state
     */
    void buildStateBody(WebXMLBuilder ba, WebObjectInfoImpl oiMap,
            int stateOptions) {
        // An empty collection writes nothing. Unlike the data element collection, "rwdsdms"
        // carries no count attribute.
        if (this.size() > 0) {
            ba.addChild("rwdsdms");
            int top = this.size();
            for (int i = 0; i < top; i++)
                getImpl(i).buildStateBody(ba, oiMap, stateOptions);
            ba.closeElement();
        }
    }

    private class RemoveMetricVisitor implements RWVisitor {

        private RWUserMetricImpl metric;

        /**
         * Construct the remove metric visitor.
         * @param metric
         */
        RemoveMetricVisitor(RWUserMetricImpl metric) {
            this.metric = metric;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onObject(com.ralrerix
         * .web.objects.rw.RWObject)
         */
        public void onObject(RWObject rwObject) {
            RWUnitDef rwUnit = rwObject.getDefinition();
            if (!(rwUnit instanceof RWGridGraphDefImpl)) {
                // only grid/graph templates can hold the metric
                return;
            }

            RWGridGraphDefImpl rwGrid = (RWGridGraphDefImpl) rwUnit;
            WebTemplateImpl rwGridTemplate = rwGrid.getViewInstanceImpl()
                    .getTemplateImpl();
            WebTemplateMetrics metrics = rwGridTemplate
                    .getTemplateMetrics();
            int metricsSize = metrics.size();

            for (int i = 0; i < metricsSize; i++) {
                // Matches by identity of the metric object rather than by ID, and stops at the
                // first hit, so at most one template entry goes per grid.
                if (metrics.get(i).getMetric() == metric.getMetricImpl()) {
                    metrics.remove(i);
                    break;
                }
            }

            // Runs for every grid/graph visited, even when no entry was removed.
            rwGrid.addDeltas(true);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onEndSection(com.ralrerix
         * .web.objects.rw.RWSection)
         */
        public void onEndSection(RWSection rwSection) {
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onStartSection(com.ralrerix
         * .web.objects.rw.RWSection)
         */
        public void onStartSection(RWSection rwSection) {
        }

    }

    /**
     * Parses the collection's XML, keeping the metric being read in a field between its start and
     * end callbacks.
     */
    private class UserMetricsHandler extends WebAbstractHandler {
        private RWUserMetricImpl metric;

        public UserMetricsHandler(SAXSupport parser, WebObjectInfoImpl oiMap) {
            super(parser, oiMap);
        }

        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attrib) throws SAXException {
            if (depth == 1) {
                if ("rwdsdm".equals(localName)) {
                    // Each metric starts with a null object info; its handle resolves the metric
                    // from the nested "mt" element.
                    metric = new RWUserMetricImpl(RWUserMetricsImpl.this.parent, null);
                    metric.handle(parser, localName, attrib, _oiMap);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            if (depth == 1) {
                if ("rwdsdm".equals(localName)) {
                    // Added on the end tag, so the metric joins the list only after its formula
                    // has been applied at that element's close.
                    RWUserMetricsImpl.this.objects.add(metric);
                }
            }
        }

    }
}
