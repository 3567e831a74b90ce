/*
 * Drill action interface that exposes a get/set pair for a metric.
 */
package com.ralrerix.web.objects;

public interface WebRemoveMetricDrillAction extends WebDrillAction {

    public abstract WebMetric getMetric();

    public abstract void setMetric(WebMetric webmetric);
}
