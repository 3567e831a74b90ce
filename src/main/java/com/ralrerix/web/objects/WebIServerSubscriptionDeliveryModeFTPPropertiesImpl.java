/*
 * Holds FTP delivery properties with mode code 8192. Only a delivery-settings key set and a
 * separately held space delimiter are defined here; all other values go through the inherited
 * property store.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

class WebIServerSubscriptionDeliveryModeFTPPropertiesImpl extends WebIServerSubscriptionDeliveryModePropertiesImpl
  implements WebSubscriptionDeliveryModeFTPProperties, Cloneable
{
  private static final HashMap<String, String> ftpDelProps = new HashMap(5);

  /**
   * Held in this field, not in the property map, although "SpaceDelimiter" is in the key set.
   */
  private String _spaceDelimiter;

  static
  {
    ftpDelProps.put("fileName", null);
    ftpDelProps.put("zipFileName", null);
    ftpDelProps.put("zipPassword", null);
    ftpDelProps.put("ProtectZipFile", null);
    ftpDelProps.put("expiration_date", null);
    ftpDelProps.put("zip", null);
    ftpDelProps.put("ExecutionFlags", null);
    ftpDelProps.put("ContactCollectionMode", null);
    ftpDelProps.put("SpaceDelimiter", null);
  }

  public int getMode()
  {
    return 8192;
  }

  public Object clone() {
    // Returns a fresh instance; none of this object's values are carried over.
    return new WebIServerSubscriptionDeliveryModeFTPPropertiesImpl();
  }

  boolean isDeliverySettingsProperty(String key) {
    return ftpDelProps.containsKey(key);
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
