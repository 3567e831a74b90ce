/*
 * Metric header holding a metric with its max, min and count; package-private setters store each
 * value and the public getters return it unchanged, with zero or null until set.
 */
package com.ralrerix.web.objects;

class WebMetricHeaderImpl extends WebHeaderImpl implements WebMetricHeader {
    WebMetric metric;
    private double max;
    private double min;
    private int cnt;
    public WebMetricHeaderImpl (WebReportGridFactory factory, int nodeId) {
        super(factory, nodeId);
    }

    @Override
    public WebMetric getWebMetric() {
        return this.metric;
    }

    @Override
    public double getMaxValue() {
        return this.max;
    }

    @Override
    public double getMinValue() {
        return this.min;
    }

    @Override
    public int getCount() {
        return this.cnt;
    }

    @Override
    public String toString() {
        // Adds the metric to the header text, giving the superclass string followed by
        // +[metric=...].
        return super.toString() + "+[metric=" + metric + ']';
    }

    void setWebMetric(WebMetric newMetric) {
        this.metric = newMetric;
    }

    void setMaxValue(double newMax) {
        this.max = newMax;
    }

    void setMinValue(double newMin) {
        this.min = newMin;
    }

    void setCount(int newCnt) {
        this.cnt = newCnt;
    }
}
