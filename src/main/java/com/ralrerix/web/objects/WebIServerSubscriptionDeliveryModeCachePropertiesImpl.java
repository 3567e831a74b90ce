/*
 * Holds cache delivery properties: a fixed mode code 64, the set of keys counted as delivery
 * settings, a message title stored under "Subject", and a mobile client type kept in a field.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModeCachePropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl implements WebSubscriptionDeliveryModeCacheProperties
{
  private static final HashMap<String, String> delProps = new HashMap(1);

  static { delProps.put("expiration_date", null);
    delProps.put("ExecutionFlags", null); }

  /**
   * Defaults to 2 until setMobileClientType is called, and is kept outside the property map.
   */
  private int mobileClientType = 2;

  boolean isDeliverySettingsProperty(String key)
  {
    return delProps.containsKey(key);
  }

  public int getMode()
  {
    return 64;
  }

  public void setMessageTitle(String s) {
    setStringValue("Subject", s);
  }

  public int getMobileClientType()
  {
    return this.mobileClientType;
  }

  public void setMobileClientType(int mobileClientType) {
    this.mobileClientType = mobileClientType;
  }
}
