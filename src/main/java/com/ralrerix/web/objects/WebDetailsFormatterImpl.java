package com.ralrerix.web.objects;

import java.util.HashMap;
import java.util.Map;

/**
 * A class used to create and track changes to formatting settings.
 */
class WebDetailsFormatterImpl
  implements WebDetailsFormatter
{
  /**
   * Null until the first setter call, so isModified stays false and no XML is produced for
   * untouched objects.
   */
  private Map<String, String> _formatMap;

  static final String KEY_PROMPT_DETAILS = "pdt";

  static final String KEY_REPORT_DETAILS = "rdt";

  static final String KEY_BASE_FILTER_DETAILS = "bfdt";

  static final String KEY_VIEW_FILTER_DETAILS = "vfdt";

  static final String KEY_TEMPLATE_DETAILS = "tdt";

  static final String KEY_FILTER_DETAILS = "fdt";

  /**
   * Returns the format map, creating it if none has been created yet.
   */
  private Map<String, String> getFormatMap()
  {
    // Initial capacity 5 is just a sizing hint; six keys can be stored.
    if (_formatMap == null)
      _formatMap = new HashMap(5);
    return _formatMap;
  }

  /**
   * Determines if any formatting settings have been changed or added.
   * 
   * @return Boolean telling whether any formatting settings have been changed.
   */
  boolean isModified() {
    // A setter called with a null value still counts as a change, because the key is now present.
    return (_formatMap != null) && (!_formatMap.isEmpty());
  }

  /**
   * Sets the document's Prompt Details information to <formatString>.
   * 
   * @param formatString The format string used to limit the formatting to
   *          prompt details.
   * 
   * @see WebDetailsFormatter#setPromptDetailsFormat(String)
   */
  public void setPromptDetailsFormat(String formatString)
  {
    // Keys match the KEY_ constants and become the "n" attribute in getDetailsXml; setting the
    // same key twice keeps only the last string.
    getFormatMap().put("pdt", formatString);
  }

  /**
   * Sets the document's Report Details information to <formatString>.
   * 
   * @param formatString The format string used to limit the formatting to
   *          report detail properties.
   * 
   * @see WebDetailsFormatter#setReportDetailsFormat(String)
   */
  public void setReportDetailsFormat(String formatString)
  {
    getFormatMap().put("rdt", formatString);
  }

  /**
   * Sets the document's Base Filter Details information to <formatString>.
   * 
   * 
   * @param formatString The format string used to limit the formatting to base
   *          filter details.
   * 
   * @see WebDetailsFormatter#setBaseFilterDetailsFormat(String)
   */
  public void setBaseFilterDetailsFormat(String formatString)
  {
    getFormatMap().put("bfdt", formatString);
  }

  /**
   * Sets the document's Template Details information to <formatString>.
   * 
   * 
   * @param formatString The format string used to limit the formatting to
   *          template detail properties.
   * 
   * @see WebDetailsFormatter#setTemplateDetailsFormat(String)
   */
  public void setTemplateDetailsFormat(String formatString)
  {
    getFormatMap().put("tdt", formatString);
  }

  /**
   * Sets the document's View Filter Details information to <formatString>.
   * 
   * 
   * @param formatString The format string used to limit the formatting to view
   *          filter detail properties.
   * 
   * @see WebDetailsFormatter#setViewFilterDetailsFormat(String)
   */
  public void setViewFilterDetailsFormat(String formatString)
  {
    getFormatMap().put("vfdt", formatString);
  }

  /**
   * Sets the document's Filter Details information to <formatString>.
   * 
   * @param formatString The format string used to limit the formatting to
   *          filter detail properties.
   * 
   * @see WebDetailsFormatter#setFilterDetailsFormat(String)
   */
  public void setFilterDetailsFormat(String formatString)
  {
    getFormatMap().put("fdt", formatString);
  }

  /**
   * Gets the formatting XML for the changed settings.
   * 
   * @return XML describing the formatting changes, or an empty string if
   *         nothing was changed.
   */
  String getDetailsXml() {
    // Returns "" when nothing was set, so callers can append the result without a check.
    if (isModified()) {
      WebXMLBuilder xb = new WebXMLBuilder();
      xb.addChild("rfdfs");
      // HashMap iteration gives no fixed order, so the order of rfdf children may vary from run to
      // run.
      for (String key : this._formatMap.keySet()) {
        xb.addChild("rfdf");
        xb.addAttribute("n", key);
        xb.addText(this._formatMap.get(key));
        xb.closeElement();
      }
      xb.closeElement();
      return xb.toString();
    }
    return "";
  }
}
