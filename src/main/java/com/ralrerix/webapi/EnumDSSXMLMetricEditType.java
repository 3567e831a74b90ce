/*
 * Edit type codes in bits 16 and 17; Function, 0x30000, holds both other bits, so values are
 * compared whole.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMetricEditType {
    public final static int DssXmlMetricEditTypeReserved = 0;
    public final static int DssXmlMetricEditTypeAdvancedMetric = 0x10000;
    public final static int DssXmlMetricEditTypeSimpleMetric = 0x20000;
    public final static int DssXmlMetricEditTypeFunctionMetric = 0x30000;
}
