/*
 * Shared helpers and property-name constants for visualization settings kept in the
 * "Visualization" property set. The abbreviation strings these helpers handle begin with a numeric
 * mode, optionally followed by a comma and more text. One helper reads that leading number; the
 * other replaces it with a new mode and keeps the rest.
 */
package com.ralrerix.web.objects;

abstract class AbstractVisualizationSettings
  implements WebVisualizationSettings
{
  static final String PROPERTY_SET_NAME = "Visualization";
  static final String VIEW_MODE_PROPERTY_NAME = "ViewMode";
  static final String ENABLED_PROPERTY_NAME = "VisualizationsEnabled";
  static final String SELECTED_PROPERTY_NAME = "SelectedVisualization";
  static final String SELECTED_IPHONE_VIS_PROPERTY_NAME = "IPhoneVisualization";
  static final String SELECTED_IPAD_VIS_PROPERTY_NAME = "IPadVisualization";
  static final String SELECTED_ANDROID_VIS_PROPERTY_NAME = "APhoneVisualization";
  static final String SELECTED_ANDROID_TABLET_VIS_PROPERTY_NAME = "ATabletVisualization";
  static final String LIST_PROPERTY_NAME = "VisualizationList";
  static final String FILE_NAME_PROPERTY_NAME = "FileName";
  static final String VISUALIZATION_DELIMITER = ",";
  static final String INCLUDE_MD_PROPERTIES_PROPERTY_NAME = "IncludeMDProperties";
  static final String VISUALIZATION_PROPERTIES_PROPERTY_NAME = "VisProps";

  int handleAbbreviationField(String abbreviation)
  {
    // Returned unchanged for an empty string, since parseInt fails and the loop then runs zero
    // times.
    int result = 0;
    try
    {
      result = Integer.parseInt(abbreviation);
    }
    catch (NumberFormatException e)
    {
      // not a plain number: parse up to the last digit seen so far
      int lastDigitIndex=-1;
        
        for (int index = 0; index < abbreviation.length(); index++)
        {
            if (Character.isDigit(abbreviation.charAt(index)))
                lastDigitIndex = index;
            else if (lastDigitIndex >= 0)
                break;

            // Parses the prefix through the latest digit and stops at the first non-digit after
            // it, so "12a3" gives 12.
            if (lastDigitIndex >= 0)
                result = Integer.parseInt(abbreviation.substring(0, lastDigitIndex + 1));
        }
    }
    return result;
  }

  String fixAbbreviationForModeChange(int mode, String abbreviation)
  {
    String result = String.valueOf(mode);
    // Everything from the first comma on, comma included, is kept: mode 3 with "1,5,7" gives
    // "3,5,7", and "1" with no comma gives just "3".
    int delimiterIndex = abbreviation.indexOf(",");
    String suffix;
    if (delimiterIndex >= 0)
    {
      suffix = abbreviation.substring(delimiterIndex);
      result = result + suffix;
    }
    return result;
  }
}
