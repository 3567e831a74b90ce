/*
 * Holds file delivery properties with mode code 2. It adds a burst subfolder stored in the
 * property map and a space delimiter held in a field. Its key set matches the FTP one plus
 * "BurstSubFolder".
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModeFilePropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl
  implements WebSubscriptionDeliveryModeFileProperties, Cloneable
{
  private static final HashMap<String, String> fileDelProps = new HashMap(5);

  /**
   * Kept outside the property map, unlike the burst subfolder.
   */
  private String _spaceDelimiter;

  static
  {
    fileDelProps.put("fileName", null);
    fileDelProps.put("zipFileName", null);
    fileDelProps.put("zipPassword", null);
    fileDelProps.put("ProtectZipFile", null);
    fileDelProps.put("expiration_date", null);
    fileDelProps.put("zip", null);
    fileDelProps.put("ExecutionFlags", null);
    fileDelProps.put("ContactCollectionMode", null);
    fileDelProps.put("SpaceDelimiter", null);
    fileDelProps.put("BurstSubFolder", null);
  }

  public int getMode()
  {
    return 2;
  }

  public Object clone()
  {
    // Returns a fresh instance, so the space delimiter and any map values set on this one are not
    // carried over.
    return new WebIServerSubscriptionDeliveryModeFilePropertiesImpl();
  }

  boolean isDeliverySettingsProperty(String key) {
    return fileDelProps.containsKey(key);
  }

  public String getSpaceDelimiter()
  {
    return this._spaceDelimiter;
  }

  public void setSpaceDelimiter(String spaceDelimiter)
  {
    this._spaceDelimiter = spaceDelimiter;
  }

  public String getBurstSubFolder()
  {
    return getStringValue("BurstSubFolder");
  }

  public void setBurstSubFolder(String burstSubFolder)
  {
    setStringValue("BurstSubFolder", burstSubFolder);
  }
}
