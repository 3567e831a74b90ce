/*
 * Integer codes naming operations of the user account service, numbered 1 to 0x15 with no gaps.
 * They cover creating, deleting and duplicating users and groups, membership changes, security
 * filters, profiles and an analysis quota.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLUserAccountServiceMethod {
  /**
   * These are sequential numbers, not bit flags, so combining them gives another code: CreateUser
   * 1 OR DeleteUser 2 gives 3, which is AddMember.
   */
  public static final int DssXmlUserAccountServiceCreateUser = 0x00000001;
  public static final int DssXmlUserAccountServiceDeleteUser = 0x00000002;
  public static final int DssXmlUserAccountServiceAddMember = 0x00000003;
  public static final int DssXmlUserAccountServiceRemoveMember = 0x00000004;
  public static final int DssXmlUserAccountServiceClearMembership = 0x00000005;
  public static final int DssXmlUserAccountServiceDuplicateUser = 0x00000006;
  public static final int DssXmlUserAccountServiceGetSecurityFilters = 0x00000007;
  public static final int DssXmlUserAccountServiceCreateGroup = 0x00000008;
  public static final int DssXmlUserAccountServiceSetSecurityFilters = 0x00000009;
  public static final int DssXmlUserAccountServiceDuplicateGroup = 0x0000000a;
  /**
   * Codes 0x0b to 0x11 are named after accounts and groups rather than actions, yet they share the
   * same numbering.
   */
  public static final int DssXmlUserAccountServiceAdministrator = 0x0000000b;
  public static final int DssXmlUserAccountServiceEveryone = 0x0000000c;
  public static final int DssXmlUserAccountServicePublic = 0x0000000d;
  public static final int DssXmlUserAccountServiceSystemAdmins = 0x0000000e;
  public static final int DssXmlUserAccountServiceSystemMonitors = 0x0000000f;
  public static final int DssXmlUserAccountServiceUsers = 0x00000010;
  public static final int DssXmlUserAccountServiceGroups = 0x00000011;
  public static final int DssXmlUserAccountServiceCreateProfile = 0x00000012;
  public static final int DssXmlUserAccountServiceDeleteProfile = 0x00000013;
  public static final int DssXmlUserAccountServiceFindProfileFolder = 0x00000014;
  public static final int DssXmlUserAccountServiceGetAnalysisQuota = 0x00000015;
}
