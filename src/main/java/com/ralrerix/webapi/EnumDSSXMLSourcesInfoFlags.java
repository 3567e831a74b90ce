package com.ralrerix.webapi;

/**
 * Single-bit flags meant to be combined with OR. None (0) requests nothing.
 */
public interface EnumDSSXMLSourcesInfoFlags {
    public static final int DssXmlSourcesInfoNone              = 0x00000000;
    public static final int DssXmlSourcesInfoGetReports        = 0x00000001;      // Get reports in each shortcutInfo
    public static final int DssXmlSourcesInfoGetUserName       = 0x00000002;      // GEt the user name who opened the session
    public static final int DssXmlSourcesInfoGetTokensInfo     = 0x00000004;      // Get all the pending tokens info
    public static final int DssXmlSourcesInfoRevokeSession     = 0x00000008;      // Revoke the session for the user who opened it
}
