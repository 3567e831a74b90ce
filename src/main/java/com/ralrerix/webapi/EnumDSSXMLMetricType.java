/*
 * Metric type codes, all negative, falling by one from DMX at -7 to Aggregation at -21 with no
 * gaps.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMetricType {
    public final static int DssXmlMetricDMX           = -7;
    public final static int DssXmlMetricNormal        = -8;
    /**
     * Subtotal itself is -9; the twelve named subtotal functions, Sum through Aggregation, take
     * every value from -10 down to -21, so -21 <= v && v <= -10 matches exactly those twelve.
     */
    public final static int DssXmlMetricSubtotal      = -9;
    public final static int DssXmlMetricSubtotalSum   = -10;
    public final static int DssXmlMetricSubtotalCount = -11;
    public final static int DssXmlMetricSubtotalAverage = -12;
    public final static int DssXmlMetricSubtotalMin   = -13;
    public final static int DssXmlMetricSubtotalMax   = -14;
    public final static int DssXmlMetricSubtotalProduct = -15;
    public final static int DssXmlMetricSubtotalMedian = -16;
    public final static int DssXmlMetricSubtotalMode  = -17;
    public final static int DssXmlMetricSubtotalStdDev = -18;
    public final static int DssXmlMetricSubtotalVariance = -19;
    public final static int DssXmlMetricSubtotalGeometricMean = -20;
    public final static int DssXmlMetricSubtotalAggregation = -21;
}
