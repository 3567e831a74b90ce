/*
 * Locale preference whose validation turns a legacy comma-separated locale value into the current
 * single-number form. convertNew2Legacy maps the other way and returns "0000" for the default
 * marker -1.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebPreferences;

import java.util.StringTokenizer;

public class PreferenceDefinitionLocale
  extends PreferenceDefinitionImpl
{
  protected String validateTransmute(String proposedValue, Preferences rootPreferences, Object pref)
    throws PreferencesException
  {
    return convertLegacy2New(proposedValue);
  }
  
  /**
   * Uses only the first comma-separated token, parsed as an int. For example, "1033,2" gives
   * "1033", "0,5" gives the default, and empty or non-numeric input logs and gives the default.
   */
  static String convertLegacy2New(String value)
  {
    try
    {
      if (StringUtils.isNotEmpty(value))
      {
        StringTokenizer tokenizer = new StringTokenizer(value, ",");
        int locale = Integer.parseInt(tokenizer.nextToken());
        return locale == 0 ? EnumWebPreferences.PREFERENCE_LOCALE_DEFAULT : String.valueOf(locale);
      }
    }
    catch (Exception e)
    {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferenceDefinitionLocale", "convertLegacy2New", "Failed to convert old value \"" + value + "\" - value will be reset", e);
    }
    

    return EnumWebPreferences.PREFERENCE_LOCALE_DEFAULT;
  }
  
  /**
   * Empty or null input gives null. "-1" gives "0000", "042" gives "42", and non-numeric input
   * throws NumberFormatException.
   */
  static String convertNew2Legacy(String id)
  {
    if (StringUtils.isNotEmpty(id))
    {
      int valueInt = Integer.parseInt(id);
      return valueInt == -1 ? "0000" : String.valueOf(valueInt);
    }
    return null;
  }
  
  private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferenceDefinitionLocale";
  static final String LEGACY_DEFAULT = "0000";
}
