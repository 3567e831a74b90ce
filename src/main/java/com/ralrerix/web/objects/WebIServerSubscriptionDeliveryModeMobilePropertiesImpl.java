/*
 * Holds mobile delivery properties with mode code 128. The overwrite, cache and re-run flags and
 * the message title ("Subject") live in the inherited property map. Client type, device ID and app
 * ID are kept in plain fields. The history-list properties extend this class and reuse these
 * accessors.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

public class WebIServerSubscriptionDeliveryModeMobilePropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl
  implements WebSubscriptionDeliveryModeMobileProperties, Cloneable
{
  /**
   * Only the keys matter; values are null. "Subject", used for the message title, is included
   * here.
   */
  private static final HashMap mobileDelProps = new HashMap(2);

  static { mobileDelProps.put("ReuseHL", null);
    mobileDelProps.put("DoNotCreateUpdateCaches", null);
    mobileDelProps.put("ReRunHistoryList", null);
    mobileDelProps.put("expiration_date", null);
    mobileDelProps.put("ExecutionFlags", null);
    mobileDelProps.put("Subject", null);
    mobileDelProps.put("ContactCollectionMode", null);
  }

  /**
   * Defaults to 2. Like the two IDs below, it is kept outside the property map and so is not among
   * the delivery-settings keys.
   */
  private int mobileClientType = 2; 
  private String mobileAppDeviceId;
  private String mobileAppId;

  WebIServerSubscriptionDeliveryModeMobilePropertiesImpl()
  {
    // Stores explicit values for all three flags so the map holds them from the start. The
    // history-list subclass then replaces the ReuseHL entry with null.
    setOverwriteOlderVersion(true);
    setDoNotCreateUpdateCaches(false);
    setReRunHL(false);
  }

  boolean isDeliverySettingsProperty(String key) {
    return mobileDelProps.containsKey(key);
  }

  public void setOverwriteOlderVersion(boolean isOverwrite)
  {
    setBooleanValue("ReuseHL", isOverwrite);
  }

  public boolean isOverwriteOlderVersion()
  {
    return getBooleanValue("ReuseHL");
  }

  public void setDoNotCreateUpdateCaches(boolean isDoNotCreateUpdateCaches) {
    setBooleanValue("DoNotCreateUpdateCaches", isDoNotCreateUpdateCaches);
  }

  public boolean isDoNotCreateUpdateCaches()
  {
    return getBooleanValue("DoNotCreateUpdateCaches");
  }

  public void setReRunHL(boolean isReRun)
  {
    setBooleanValue("ReRunHistoryList", isReRun);
  }

  public boolean isReRunHL()
  {
    return getBooleanValue("ReRunHistoryList");
  }

  public int getMode()
  {
    return 128;
  }

  public Object clone()
  {
    // Returns a new instance with only the constructor's flag defaults; the client type goes back
    // to 2 and both IDs are null.
    return new WebIServerSubscriptionDeliveryModeMobilePropertiesImpl();
  }

  public int getMobileClientType()
  {
    return this.mobileClientType;
  }

  public void setMobileClientType(int mobileClientType)
  {
    this.mobileClientType = mobileClientType;
  }

  public String getMessageTitle()
  {
    return getStringValue("Subject");
  }

  public void setMessageTitle(String messageTitle)
  {
    setStringValue("Subject", messageTitle);
  }

  public String getMobileAppDeviceId()
  {
    return this.mobileAppDeviceId;
  }

  public void setMobileAppDeviceId(String deviceId)
  {
    this.mobileAppDeviceId = deviceId;
  }

  public String getMobileAppId()
  {
    return this.mobileAppId;
  }

  public void setMobileAppId(String appId)
  {
    this.mobileAppId = appId;
  }
}
