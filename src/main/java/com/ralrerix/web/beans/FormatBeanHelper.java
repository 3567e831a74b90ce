package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPropertySet;

import java.util.StringTokenizer;

/**
 * Utility class for applying format changes to a WebFormat.
 */
public class FormatBeanHelper {

  /**
   * This string separates the entries of the input string that sets the changes to the formatting values.
   */
  public static final String FORMAT_PROPERTY_SEPARATOR = "\u001F";

  /**
   * This string separates the name of the PropertySet to be changed, the name of Property to be changed, and the
   * value of Property to be changed for each Property that is to be altered.
   */
  public static final String PROPERTY_SET_NAME_VALUE_SEPARATOR = "!";

  /**
   * Stored as the Format value when an entry has only FormattingNumber and Format, with no value.
   */
  public static final String USE_DEFAULT_INDICATOR = "USE_DEFAULT_INDICATOR";

  /**
   * Applies the changes given in a String to the input WebFormat.
   * <p>
   * The string is a list of entries separated by FORMAT_PROPERTY_SEPARATOR. Each entry of the form
   * <kbd><tt>&lt;property_set&gt;</tt>!<tt>&lt;property&gt;</tt>!<tt>&lt;value&gt;</tt></kbd>
   * sets the value of the property, with these special cases:
   * <ul>
   * <li><kbd>FormattingNumber!Category!-2</kbd> sets all FormattingNumber properties to their defaults;
   * later FormattingNumber entries are then ignored.</li>
   * <li>A value of '-2' for the Horizontal or Vertical property of FormattingAlignment sets that
   * property to its default.</li>
   * <li>Setting FillColor also sets FillStyle to 0 when the property set has FillStyle.</li>
   * </ul>
   * An entry with two elements <kbd>FormattingNumber!CurrencySymbol</kbd> sets the currency symbol to
   * PROPERTY_SET_NAME_VALUE_SEPARATOR, and <kbd>FormattingNumber!Format</kbd> sets the Format property
   * to USE_DEFAULT_INDICATOR.
   *
   * @param formatObject The WebFormat to update with the format changes given in the formatChanges string.
   * @param formatChanges The String describing the changes to make to the format
   * @throws IllegalArgumentException
   * @throws WebObjectsException 
   */
  public static void updateFormat(WebFormat formatObject, String formatChanges) throws IllegalArgumentException,
      WebObjectsException {

    // Null or empty input leaves the format unchanged.
    if (StringUtils.isEmpty(formatChanges)) return;

    // Get the tokens for each element to be changed separated by
    // FORMAT_PROPERTY_SEPARATORs
    StringTokenizer tokens = new StringTokenizer(formatChanges, FormatBeanHelper.FORMAT_PROPERTY_SEPARATOR);

    // After a Category reset to defaults, later FormattingNumber entries in the same string are
    // skipped, so the reset wins regardless of what follows.
    boolean categoryhasSet = false;
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();

      // Get each token element which is separated by
      // PROPERTY_SET_NAME_VALUE_SEPARATORs
      String[] tokenElements = StringUtils.split(token, FormatBeanHelper.PROPERTY_SET_NAME_VALUE_SEPARATOR);

      // Entries with a count other than two or three elements are ignored silently.
      if (tokenElements.length == 3) {
        if ("FormattingNumber".equals(tokenElements[0])) {
          if (categoryhasSet)continue;

          if ("Category".equals(tokenElements[1])
              && ("-2").equals(tokenElements[2])) {
			// Resets every property in the FormattingNumber set, e.g. a set of 5 properties gets 5
			// setUseDefault calls.
			WebPropertySet workset = formatObject.getDefinition().getPropertySets().getItemByName("FormattingNumber");
			int totalNumber = workset.size();
			for (int j=0; j< totalNumber; j++){
				String propName = workset.get(j).getName();				
				formatObject.setUseDefault("FormattingNumber", propName, true);
			}
            categoryhasSet = true;
          } else {
            formatObject.setValue(tokenElements[0], tokenElements[1], tokenElements[2]);
          }
        } else if ("FormattingAlignment".equals(tokenElements[0])) {
          if ( ("Horizontal".equals(tokenElements[1]) || "Vertical"
              .equals(tokenElements[1]))
              && "-2".equals(tokenElements[2])) {
            formatObject.setUseDefault(tokenElements[0], tokenElements[1], true);
          } else {
            formatObject.setValue(tokenElements[0], tokenElements[1], tokenElements[2]);
          }
        } else {

			// handle FillStyle along with FillColor:
			// setting FillColor also sets the FillStyle attribute.
			formatObject.setValue(tokenElements[0], tokenElements[1], tokenElements[2]);
        
			// FillStyle is forced to 0 only when the set defines it, so that the new fill color is
			// shown.
			if ("FillColor".equals(tokenElements[1]) && formatObject.hasProperty(tokenElements[0], "FillStyle")) {
          	    formatObject.setValue(tokenElements[0], "FillStyle", "0");
          	}
        }
      } else if (tokenElements.length == 2) {
        if ("FormattingNumber".equals(tokenElements[0])
                && "CurrencySymbol".equals(tokenElements[1])) {
          // A currency symbol equal to "!" cannot be sent as a value because it splits as a
          // separator, so a two-element entry stands for it.
          formatObject.setValue(tokenElements[0], tokenElements[1], PROPERTY_SET_NAME_VALUE_SEPARATOR);
        } else if ("FormattingNumber".equals(tokenElements[0])
            && "Format".equals(tokenElements[1])) {
			formatObject.setValue(tokenElements[0],tokenElements[1], FormatBeanHelper.USE_DEFAULT_INDICATOR);
        }
      }
    }
  }

}
