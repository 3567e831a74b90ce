/*
 * Turns the mobile properties into history-list delivery properties. It overrides the mode code
 * with 16 and swaps in its own key set, which adds the history-link URL and web server keys and
 * drops "Subject". The inherited flag, client-type and ID accessors work unchanged.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModeHistoryListPropertiesImpl extends WebIServerSubscriptionDeliveryModeMobilePropertiesImpl
  implements WebSubscriptionDeliveryModeHistoryListProperties
{
  private static final HashMap<String, String> HLDelProps = new HashMap(2);

  static { HLDelProps.put("ReuseHL", null);
    HLDelProps.put("DoNotCreateUpdateCaches", null);
    HLDelProps.put("ReRunHistoryList", null);
    HLDelProps.put("HistoryLinkUrl", null);
    HLDelProps.put("HistoryLinkWebServer", null);
    HLDelProps.put("expiration_date", null);
    HLDelProps.put("ExecutionFlags", null);
    HLDelProps.put("ContactCollectionMode", null);
  }

  WebIServerSubscriptionDeliveryModeHistoryListPropertiesImpl()
  {
    // The inherited constructor has already stored a value for ReuseHL; this replaces it with
    // null. So isOverwriteOlderVersionSet returns false right after construction.
    this.propsMap.put("ReuseHL", null);
  }

  boolean isDeliverySettingsProperty(String key) {
    return HLDelProps.containsKey(key);
  }

  public int getMode()
  {
    return 16;
  }

  public Object clone()
  {
    // Returns a fresh instance; the null ReuseHL entry from the constructor applies again.
    return new WebIServerSubscriptionDeliveryModeHistoryListPropertiesImpl();
  }

  public void setHistoryLinkURL(String historyLinkURL)
  {
    setStringValue("HistoryLinkUrl", historyLinkURL);
  }

  public void setHistoryLinkWebServer(String historyLinkWebServer)
  {
    setStringValue("HistoryLinkWebServer", historyLinkWebServer);
  }

  public String getHistoryLinkURL()
  {
    return getStringValue("HistoryLinkUrl");
  }

  public String getHistoryLinkWebServer()
  {
    return getStringValue("HistoryLinkWebServer");
  }

  public boolean isOverwriteOlderVersionSet()
  {
    // Checks only whether a non-null value is stored, not what that value says.
    return this.propsMap.get("ReuseHL") != null;
  }
}
