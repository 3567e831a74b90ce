/*
 * Object source whose only override makes parsed metrics GI2WebParsedMetricImpl instances, built
 * with the factory given at construction.
 */
package com.ralrerix.web.objects;

/**
 * Object source that returns GI2WebParsedMetricImpl instances for parsed metrics.
 */
public class GI2WebObjectSourceImpl extends WebObjectSourceImpl {

    /**
     * Passed to each parsed metric this source creates.
     */
    private final WebObjectsFactory _factory;

    public GI2WebObjectSourceImpl(WebObjectsFactory factory) {
        super(factory);
        _factory = factory;
    }

    @Override
    public WebParsedMetric getParsedMetric(String metricText) {
        return new GI2WebParsedMetricImpl(_factory, metricText);
    }



}
