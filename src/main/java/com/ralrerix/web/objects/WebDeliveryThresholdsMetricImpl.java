package com.ralrerix.web.objects;

/**
 * The alerts of a template metric: the delivery thresholds, which WebThresholdsMetricImpl hands
 * over to this collection. Every threshold added here stays here.
 */
class WebDeliveryThresholdsMetricImpl extends WebThresholdsMetricImpl {

	WebDeliveryThresholdsMetricImpl(WebObjectsFactory factory, WebTemplateMetricImpl owner) {
		super(factory, owner);
	}

	void add(WebThresholdImpl threshold) {
		addToInternalCollection(threshold);
	}

	WebThresholdsImpl newThresholds() {
		return new WebDeliveryThresholdsMetricImpl(getFactory(), owner);
	}
}
