/*
 * Cache type codes, each one bit from 0x1 to 0x8, so types can be combined into one int by OR.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLReportCacheType {
    public static final int DssXmlMatchingCache = 0x00000001;
    public static final int DssXmlResultCache = 0x00000002;
    public static final int DssXmlXMLCache = 0x00000004;
    public static final int DssXmlForeignCache = 0x00000008;
}
