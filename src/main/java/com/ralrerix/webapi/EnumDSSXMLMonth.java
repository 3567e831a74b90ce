/*
 * Months numbered from 1, January, to 12, December, matching java.time.Month.getValue() but one
 * above java.util.Calendar's zero-based month fields; for example March here is 3 while
 * Calendar.MARCH is 2, so converting to Calendar subtracts one.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLMonth {
    public final static int DssXmlMonthJanuary        = 1;
    public final static int DssXmlMonthFebruary       = 2;
    public final static int DssXmlMonthMarch          = 3;
    public final static int DssXmlMonthApril          = 4;
    public final static int DssXmlMonthMay            = 5;
    public final static int DssXmlMonthJune           = 6;
    public final static int DssXmlMonthJuly           = 7;
    public final static int DssXmlMonthAugust         = 8;
    public final static int DssXmlMonthSeptember      = 9;
    public final static int DssXmlMonthOctober        = 10;
    public final static int DssXmlMonthNovember       = 11;
    public final static int DssXmlMonthDecember       = 12;
}
