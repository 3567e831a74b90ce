/*
 * Collects a target metric and a list of element IDs for a metric sort and writes them as value
 * tags into an RWDelta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class WebMetricSortConfigImpl extends WebSortConfigImpl implements
        WebMetricSortConfig {

    private WebMetric metric;
    /**
     * Kept as the array passed in, so later changes the caller makes to it are also written. It
     * may be null, which appendSortSpecificDelta treats as no elements.
     */
    private String[] elems;

    WebMetricSortConfigImpl() {
        super.sortType = 4;
    }

    public void setElements(String ... elems) {
        this.elems = elems;
    }

    public WebMetric getMetric() {
        return metric;
    }

    public void setMetric(WebMetric metric) throws IllegalArgumentException {
        this.metric = metric;
    }

    @Override
    void appendSortSpecificDelta(RWDelta delta) {
        if (metric != null) {
            delta.addValueTag("unit_id", metric.getID());
            delta.addValueTag("unit_type", metric.getType());
        }

        // The element collection is always opened and closed, even with no metric or no IDs. Empty
        // IDs are skipped, so setElements("a", "", "b") writes two element_id tags.
        delta.addChild("element_ids_collection");

        if (elems != null) {
            for (String s : elems) {
                if (StringUtils.isNotEmpty(s)) {
                    delta.addValueTag("element_id", s);
                }
            }
        }

        delta.closeElement();
    }

    @Override
    public WebObjectInfo getTarget() {
        return this.metric;
    }
}
