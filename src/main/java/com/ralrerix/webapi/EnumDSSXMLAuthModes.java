/*
 * Authentication mode bit flags, with one bit per mode from 0x1 to 0x200.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAuthModes {
  public static final int DssXmlAuthStandard = 0x00000001;
  public static final int DssXmlAuthNTCredential = 0x00000002;
  public static final int DssXmlAuthPassThrough = 0x00000004;
  public static final int DssXmlAuthAnonymous = 0x00000008;
  public static final int DssXmlAuthLDAP = 0x00000010;
  public static final int DssXmlAuthWarehousePassthrough = 0x00000020;
  public static final int DssXmlAuthSimpleSecurityPlugIn = 0x00000040;
  public static final int DssXmlAuthIntegrated = 0x00000080;
  /**
   * Shares 0x40 with DssXmlAuthSimpleSecurityPlugIn, so a mask test cannot tell these two modes
   * apart.
   */
  public static final int DssXmlAuthTrusted = 0x00000040;
  public static final int DssXmlAuthUsher = 0x00000100;
  public static final int DssXmlAuthSessionID = 0x00000200;
};
