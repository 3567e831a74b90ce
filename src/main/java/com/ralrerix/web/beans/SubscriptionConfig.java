/*
 * Exposes subscription settings through getters only, every value as a String, including send-now
 * and format-mode flags.
 */
package com.ralrerix.web.beans;

interface SubscriptionConfig {

  public String getLocationKey();

  public String getAddressID();

  public String getAddressValues();

  public String getSendNow();

  public String getCustomMessage();

  public String getFormatState();

  public String getTriggerID();

  public String getFormatModeAllPages();

  public String getFormatModeSeparatedPages();

}
