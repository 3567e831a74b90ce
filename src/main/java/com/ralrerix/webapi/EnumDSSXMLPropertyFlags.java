/*
 * Property flag bits: each nonzero constant is one distinct bit, so flags can be ORed together.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLPropertyFlags {

    int DssXmlPropertyReserved = 0x00000000;
    int DssXmlPropertyNotDefault = 0x00000001;
    int DssXmlPropertyReportID = 0x00000002;
    int DssXmlPropertyTemplateID = 0x00000004;
}
