package com.ralrerix.webapi;

/** EnumDSSXMLProjectConfigurationSettingType
 * Controls the type of tasks performed on project configuration overrides
 */

public interface EnumDSSXMLProjectConfigurationSettingType {
  /**
   * -1 selects all project settings at once. Zero is reserved, and the positive values pick a
   * single setting group.
   */
  public static final int DssXmlProjectConfigurationSettingTypeProjectSettings = -1; // all settings
  public static final int DssXmlProjectConfigurationSettingTypeReserved = 0;
  public static final int DssXmlProjectConfigurationSettingTypeStatistics = 1; // for enabling statistics
  public static final int DssXmlProjectConfigurationSettingTypeDeliveryNotification = 2; // reserved
  public static final int DssXmlProjectConfigurationSettingTypeStatisticsTable = 3;
}
