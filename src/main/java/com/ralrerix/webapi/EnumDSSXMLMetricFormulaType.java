/*
 * Formula type codes 1 to 3; 3 equals 1 | 2, so they are not separate bits.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMetricFormulaType {
    public final static int DssXmlMetricFormulaIdentity = 0x1;
    public final static int DssXmlMetricFormulaDifference = 0x2;
    public final static int DssXmlMetricFormulaVarianceRatio = 0x3;
}
