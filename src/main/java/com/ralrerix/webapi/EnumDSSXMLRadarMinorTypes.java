/*
 * Radar minor type codes, each one distinct bit from 0x01 to 0x20, so several can share one int by
 * OR; for example, Line | Area gives 0x11 (17).
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLRadarMinorTypes {
    public static final int DssXmlRadarMinorTypeLine = 0x00000001;

    public static final int DssXmlRadarMinorTypeStackedArea = 0x00000002;

    public static final int DssXmlRadarMinorTypeDALine = 0x00000004;

    public static final int DssXmlRadarMinorTypeDAStackedArea = 0x00000008;

    public static final int DssXmlRadarMinorTypeArea = 0x00000010;

    public static final int DssXmlRadarMinorTypeAreaStacked = 0x00000020;
}
