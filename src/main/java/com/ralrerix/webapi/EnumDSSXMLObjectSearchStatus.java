/*
 * Object search status codes: 0 for result XML, 1 while the search is running.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLObjectSearchStatus
{
    public static final int DssXmlObjectSearchStatusResultXML     = 0;
    public static final int DssXmlObjectSearchStatusRunning       = 1;
}
