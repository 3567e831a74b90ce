/*
 * Template node origin codes, with 0 as Reserved, 1 as Local and 2 as ReportView.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRWTemplateNodeOrigin {
    public static final int DssXmlRWTemplateNodeOriginReserved = 0x00000000;
    public static final int DssXmlRWTemplateNodeOriginLocal = 0x00000001;
    public static final int DssXmlRWTemplateNodeOriginReportView = 0x00000002;
}
