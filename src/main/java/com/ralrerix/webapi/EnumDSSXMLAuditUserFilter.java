/*
 * User filter bit flags; IgnoreEnabledFlag is 3, the OR of enabled 1 and disabled 2.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAuditUserFilter {
  public static final int DssXmlAuditEnabledUsers = 0x00000001;
  public static final int DssXmlAuditDisabledUsers = 0x00000002;
  public static final int DssXmlAuditIgnoreEnabledFlag = 0x00000003;
};
