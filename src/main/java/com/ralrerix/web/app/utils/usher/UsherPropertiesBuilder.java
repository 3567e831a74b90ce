package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Usher Properties Builder, builds the Usher info out of the properties
 * file. This also resets values during runtime.
 *
 */
public class UsherPropertiesBuilder {

  public static final String Usher_Filename = "usher_security";
  public static final String USHER_PARAM_NAME = "usherLogin";

  /**
   * Loaded once when the class loads; the static block below reads from it, so it must be declared
   * before that block.
   */
  public static final ResourceBundle propsSecurity = ResourceBundleCache.getBundle("resources." + Usher_Filename);

  private static final String USHER_BASE_URL = "baseURL";

  private static final String CLASS_NAME = "com.ralrerix.web.app.utils.usher.UsherPropertiesBuilder";

  private static final String USHER_NUM_QR_SCANS_PARAM = "numQRScan";

  private static final String USHER_QR_CODE_LIFE_PARAM = "qrCodeLife";

  private static String usherBaseURL;

  private static String usherNumQRScanParam;

  private static String usherQRCodeLifeParam;

  static {
    // A missing key yields "" here, so the getters return empty strings and not null.
    setUsherBaseURL(getStringPropertyValue(USHER_BASE_URL));
    setUsherNumQRScanParam(getStringPropertyValue(USHER_NUM_QR_SCANS_PARAM));
    setUsherQRCodeLifeParam(getStringPropertyValue(USHER_QR_CODE_LIFE_PARAM));
  }

  /**
   * Private, so no instances are made outside this class; the map it builds is thrown away.
   */
  private UsherPropertiesBuilder() {
    populatePropertiesFromBundle(propsSecurity);
  }

  /**
   * Extracts all the properties as a map out of a Resource bundle.
   * The values of the keys "usherBaseURL" and "usherConnectorURL" will have a trailing
   * slash added to them if one is not provided. Keys without a value are skipped.
   * 
   * @param bundle the bundle to read
   * @return the properties of the bundle
   */
  private static Map<String, String> populatePropertiesFromBundle(final ResourceBundle bundle) {
    String methodName = "populatePropertiesFromBundle";
    Map<String, String> params = new HashMap<String, String>();
    for (String key : bundle.keySet()) {
      String value = bundle.getString(key);
      if (StringUtils.isEmpty(value)) {
        if (Log.logger.isLoggable(Level.SEVERE)) {
          Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "key of " + key + " did not have a value!");
        }
        continue;
      }

      if ((StringUtils.isEqual(key, "usherBaseURL") || StringUtils.isEqual(key, "usherConnectorURL"))
          && !value.endsWith("/")) {
        value += "/";
      }
      params.put(key, value);
    }
    return params;
  }

  private static String getStringPropertyValue(String key) {
    String returnValue = "";
    String methodName = "getStringPropertyValue";
    try {
      returnValue = propsSecurity.getString(key);
    } catch (MissingResourceException missingE) {
      // The message opens a quote that is never closed.
      String errorMsg = "Could not find property '" + key;
      Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
    }

    return returnValue;
  }

  /**
   * @return the usherBaseURL
   */
  public static String getUsherBaseURL() {
    return usherBaseURL;
  }

  /**
   * This method just sets a normalized value of the base URL.
   * 
   * @param baseURL
   *          the usherBaseURL to set
   * @see UsherPropertiesBuilder#getUsherBaseURL(String)
   */
  private static void setUsherBaseURL(String baseURL) {
    usherBaseURL = getUsherBaseURL(baseURL);
  }

  /**
   * This method normalizes the base URL removing any trailing slashes from the URL.
   * 
   * @param baseURL the URL to normalize, may be null
   * @return the trimmed URL without trailing slashes
   */
  static String getUsherBaseURL(String baseURL) {
    if (baseURL != null) {
      baseURL = baseURL.trim();
      while (baseURL.endsWith("/")) {
        int lastChar = baseURL.length() - 1;
        baseURL = baseURL.substring(0, lastChar);
      }
    }
    return baseURL;
  }

  public static String getUsherNumQRScanParam() {
    return usherNumQRScanParam;
  }

  public static void setUsherNumQRScanParam(String usherNumQRScanParam) {
    UsherPropertiesBuilder.usherNumQRScanParam = usherNumQRScanParam;
  }

  public static String getUsherQRCodeLifeParam() {
    return usherQRCodeLifeParam;
  }

  public static void setUsherQRCodeLifeParam(String usherQRCodeLifeParam) {
    UsherPropertiesBuilder.usherQRCodeLifeParam = usherQRCodeLifeParam;
  }

}
