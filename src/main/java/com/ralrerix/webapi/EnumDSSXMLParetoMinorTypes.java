/*
 * Pareto minor type codes: 1 for the plain kind, 2 for percent.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLParetoMinorTypes
{
    public static final int   DssXmlParetoMinorType           = 1;
    public static final int   DssXmlParetoMinorTypePercent    = 2;
}
