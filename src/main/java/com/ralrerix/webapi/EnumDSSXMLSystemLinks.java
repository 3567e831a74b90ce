/*
 * Integer codes for system links, numbered in a plain sequence rather than as bit flags. Each
 * value names one link, and values are not combined.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLSystemLinks {
  public static final int DssXmlSystemLinkReserved = 0;
  public static final int DssXmlSystemLinkMDSecurity = 1;
  public static final int DssXmlSystemLinkSecurityRole = 2;
  public static final int DssXmlSystemLinkDBConnectionMap = 3;
  public static final int DssXmlSystemLinkProfile = 4;
  public static final int DssXmlSystemLinkPreferences = 5;
  public static final int DssXmlSystemLinkSchedules = 6;
  public static final int DssXmlSystemLinkReportSchedules = 7;
  public static final int DssXmlSystemLinkDocumentSchedules = 8;
  public static final int DssXmlSystemLinkGeneralSchedules = 9;
  public static final int DssXmlSystemLinkReportScheduleRelation = 10;
  public static final int DssXmlSystemLinkDocumentScheduleRelation = 11;
  /**
   * Three consecutive codes, 12 to 14, cover web preferences.
   */
  public static final int DssXmlSystemLinkWebPreferences1 = 12;
  public static final int DssXmlSystemLinkWebPreferences2 = 13;
  public static final int DssXmlSystemLinkWebPreferences3 = 14;
  /**
   * Codes 15 and 16 are not defined; the sequence resumes at 17.
   */
  public static final int DssXmlSystemLinkReportAnnotations = 17;
  public static final int DssXmlSystemLinkDocumentAnnotations = 18;
  public static final int DssXmlSystemLinkLocalizedConnectionMap = 19;
  public static final int DssXmlSystemLinkCacheInvalidationSchedule = 20;
  public static final int DssXmlSystemLinkDefaultLocalizedConnection = 21;
  public static final int DssXmlSystemLinkReservedLastOne = 22;
  /**
   * Quota at 23 comes after the code named ReservedLastOne, so that name does not mark the highest
   * value defined here.
   */
  public static final int DssXmlSystemLinkQuota = 23;
}
