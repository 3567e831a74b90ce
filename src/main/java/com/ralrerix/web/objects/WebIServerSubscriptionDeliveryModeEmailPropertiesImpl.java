/*
 * Holds e-mail delivery properties with mode code 1. Its getters and setters read and write the
 * inherited string and boolean values for the subject, link, data, inbox and history-link keys. A
 * static key set decides which keys count as delivery settings.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModeEmailPropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl
  implements WebSubscriptionDeliveryModeEmailProperties, Cloneable
{
  /**
   * Only the keys matter; every value is null. "ReuseHL", used by the overwrite accessors, is not
   * in this set, so isDeliverySettingsProperty returns false for it.
   */
  private static final HashMap<String, String> emailDelProps = new HashMap(9);

  /**
   * The getter and setter keep this value in the field rather than the property map, even though
   * "SpaceDelimiter" is listed as a delivery-settings key.
   */
  private String _spaceDelimiter;

  static
  {
    emailDelProps.put("IncludeData", null);
    emailDelProps.put("Subject", null);
    emailDelProps.put("IncludeLink", null);
    emailDelProps.put("fileName", null);
    emailDelProps.put("zipFileName", null);
    emailDelProps.put("zipPassword", null);
    emailDelProps.put("SendToHistory", null);
    emailDelProps.put("expiration_date", null);
    emailDelProps.put("zip", null);
    emailDelProps.put("HistoryLinkUrl", null);
    emailDelProps.put("HistoryLinkWebServer", null);
    emailDelProps.put("ExecutionFlags", null);
    emailDelProps.put("ProtectZipFile", null);
    emailDelProps.put("ContactCollectionMode", null);
    emailDelProps.put("SpaceDelimiter", null);
  }

  WebIServerSubscriptionDeliveryModeEmailPropertiesImpl()
  {
    // Puts the raw string "1" for IncludeData straight into the map, bypassing setBooleanValue.
    this.propsMap.put("IncludeData", "1");
  }

  public Object clone()
  {
    // Returns a new instance with only the constructor's defaults. None of this object's values,
    // and not its space delimiter, are carried over.
    return new WebIServerSubscriptionDeliveryModeEmailPropertiesImpl();
  }

  public String getEmailSubject()
  {
    return getStringValue("Subject");
  }

  public void setEmailSubject(String subject)
  {
    setStringValue("Subject", subject);
  }

  public boolean isLinkIncluded()
  {
    return getBooleanValue("IncludeLink");
  }

  public void setIncludeLink(boolean includeApplicationLink)
  {
    setBooleanValue("IncludeLink", includeApplicationLink);
  }

  public boolean isDataIncluded() {
    return getBooleanValue("IncludeData");
  }

  public void setIncludeData(boolean includeFile)
  {
    setBooleanValue("IncludeData", includeFile);
  }

  public boolean isSendToInbox() {
    return getBooleanValue("SendToHistory");
  }

  public void setSendToInbox(boolean sendToInbox)
  {
    setBooleanValue("SendToHistory", sendToInbox);
  }

  public int getMode()
  {
    return 1;
  }

  boolean isDeliverySettingsProperty(String key) {
    return emailDelProps.containsKey(key);
  }

  public void setHistoryLinkURL(String historyLinkURL)
  {
    setStringValue("HistoryLinkUrl", historyLinkURL);
  }

  public void setHistoryLinkWebServer(String historyLinkWebServer)
  {
    setStringValue("HistoryLinkWebServer", historyLinkWebServer);
  }

  public void setOverwriteOlderVersion(boolean isOverwrite)
  {
    setBooleanValue("ReuseHL", isOverwrite);
  }

  public boolean isOverwriteOlderVersion()
  {
    return getBooleanValue("ReuseHL");
  }

  public String getSpaceDelimiter()
  {
    return this._spaceDelimiter;
  }

  public void setSpaceDelimiter(String spaceDelimiter)
  {
    this._spaceDelimiter = spaceDelimiter;
  }
}
