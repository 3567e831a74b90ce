/*
 * Comparison operator codes for monitor filters, numbered 0 to 6 without gaps, each a single
 * choice, with Greater as 0, so an int left at zero selects it.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMonitorFilterOperator {
    public final static int DssXmlGreater             = 0;
    public final static int DssXmlGreaterOrEqual      = 1;
    public final static int DssXmlLess                = 2;
    public final static int DssXmlLessOrEqual         = 3;
    public final static int DssXmlEqual               = 4;
    public final static int DssXmlBetween             = 5;
    public final static int DssXmlAny                 = 6;
}
