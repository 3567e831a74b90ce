/*
 * Report cache status codes in which every constant except the zero Reserved one is a single bit
 * from 0x1 to 0x2000, so several statuses fit in one int; for example, Ready | Expired gives 0x9.
 * One status is tested with (status & flag) != 0. Reserved cannot be tested that way, because
 * ANDing with 0 always gives 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLReportCacheStatus {
    public static final int DssXmlReportCacheStatusReserved = 0x00000000;
    public static final int DssXmlReportCacheStatusReady = 0x00000001;
    public static final int DssXmlReportCacheStatusProcessing = 0x00000002;
    public static final int DssXmlReportCacheStatusInvalid = 0x00000004;
    public static final int DssXmlReportCacheStatusExpired = 0x00000008;
    public static final int DssXmlReportCacheStatusLoaded = 0x00000010;
    public static final int DssXmlReportCacheStatusUpdated = 0x00000020;
    public static final int DssXmlReportCacheStatusDirty = 0x00000040;
    public static final int DssXmlReportCacheStatusWaitToRemove = 0x00000080;
    public static final int DssXmlReportCacheStatusFiled = 0x00000100;
    public static final int DssXmlReportCacheStatusResultDirty = 0x00000200;
    public static final int DssXmlReportCacheStatusDeleted = 0x00000400;
    public static final int DssXmlReportCacheStatusXMLCacheDirty = 0x00000800;
    public static final int DssXmlReportCacheStatusProcessPending = 0x00001000;
    public static final int DssXmlReportCacheStatusUpdating = 0x00002000;
    // 8192 = 0x00002000
}
