package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * The concrete implementation of the <code>Categories</code> class.
 *
 * @exclude
 */
class CategoriesImpl extends AbstractCategories {

  private PerformanceMonitorInstance ownerMonitor;

  /**
   * Builds the request naming every category, instance and counter in this collection, nested as
   * pfcnt/cat/inst/cntt. An empty collection yields an empty string rather than an empty pfcnt
   * element.
   */
  protected String getRequestXML() {
    StringBuffer sb = new StringBuffer(256);

    if (size() > 0) {
      sb.append("<pfcnt>");
      for (int i = 0; i < size(); i++) {
        Category cat = get(i);
        // Names are escaped so a quote or ampersand in a name cannot end the attribute early or
        // break the document.
        sb.append("<cat n=\"" + escapeAttribute(cat.getName()) + "\">");
        for (int j = 0; j < cat.size(); j++) {
          Instance inst = cat.get(j);
          sb.append("<inst n=\"" + escapeAttribute(inst.getName()) + "\">");
          for (int k = 0; k < inst.size(); k++) {
            Counter cntt = inst.get(k);
            sb.append("<cntt n=\"" + escapeAttribute(cntt.getName()) + "\"/>");
          }
          sb.append("</inst>");
        }
        sb.append("</cat>");
      }
      sb.append("</pfcnt>");
    }
    return sb.toString();
  }

  /**
   * Escapes the characters that would break a double-quoted XML attribute
   * value. A null value is returned unchanged.
   */
  private static String escapeAttribute(String value) {
    // A null name stays null, and the string concatenation at the call site then writes the text
    // "null" into the attribute.
    if (value == null) {
      return null;
    }
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '>':
          escaped.append("&gt;");
          break;
        case '"':
          escaped.append("&quot;");
          break;
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * The handler is only constructed here; it reads the children of the current pfcnt element from
   * the parser, so this must be called while that element is open.
   */
  protected void handlePfcnt(SAXSupport parser,
                             boolean isValues, Date timestamp,
                             int historySize, Locale locale) {
    new PfcntHandler(parser, isValues, timestamp, historySize, locale);
  }

  /**
   * Constructor.
   */
  CategoriesImpl(PerformanceMonitorInstance ownerMonitor) {
    this.ownerMonitor = ownerMonitor;
  }

  /**
   * Utility method used by external classes to access this object's owner
   * monitor.
   *
   * @return Returns the monitor that owns this collection.
   */
  protected PerformanceMonitorInstance getOwnerMonitor() {
    return ownerMonitor;
  }

  /**
   * Creates a new <code>CategoryImpl</code>.
   *
   * <p>This allows subclasses to override this method to instantiate a
   * new instance of a different, derivative class.</p>
   *
   * @return A new <code>CategoryImpl</code>.
   */
  protected CategoryImpl createCategory(String name, String helpMessage) {
    // Passes the owner monitor down so each category and its instances can reach the monitor that
    // created them.
    return new CategoryImpl(getOwnerMonitor(), name, helpMessage);
  }

//---------------------------------------------------------------------------
// Inner Classes
//---------------------------------------------------------------------------

  private class PfcntHandler extends AbstractHandler {

    boolean isValues;
    Date timestamp;
    int historySize;
    Locale locale;

    PfcntHandler(SAXSupport parser,
                 boolean isValues,
                 Date timestamp,
                 int historySize, Locale locale) {
      super(parser);
      this.isValues = isValues;
      this.timestamp = timestamp;
      this.historySize = historySize;
      this.locale = locale;
    }

    protected void doStartElement(String uri, String localName,
                                  String qName, AttributesXt attribs)
    throws SAXException {
      // Only direct children of pfcnt are considered; deeper elements belong to the category
      // handler started below.
      if (depth == 1) {
        if ("cat".equals(localName)) {
          String name = attribs.getValue("n");
          String helpMessage = attribs.getValue("hm");
          CategoryImpl category = null;

          // first look for an existing category by this name
          try {
            // A missing name shows up as IllegalArgumentException, which is treated as "not found"
            // here.
            category = (CategoryImpl) getItemByName(name);
          } catch (IllegalArgumentException e) {
            // do nothing - it means we don't have this one
          }
          // During a value update an unknown category is skipped along with its whole subtree, so
          // values never add structure.
          if (!isValues && category == null) {
            // values are only applied to known categories; new ones are
            // added only outside of value updates
            category = createCategory(name, helpMessage);
            // The category is added before its children are parsed, so it is already in the
            // collection while its instances load.
            CategoriesImpl.this.add(category);
          }
          if (category != null) {
            category.handleCat(parser, isValues,
                               timestamp, historySize, locale);
            // Localized names and help text are stored only when a locale was requested, and under
            // that locale.
            if (locale != null) {
              String localizedHelpMessage =
                attribs.getValue("localized_help_msg");
              String localizedCatName =
                attribs.getValue("localized_name");
              category.addLocalizedName(locale,localizedCatName); 
              category.addLocalizedHelpMessage(locale,localizedHelpMessage);
            }
          }
        }
      }
    }

    protected void doEndElement(String uri, String localName,
                                String qName)
    throws SAXException {}

  } // PfcntHandler

} // CategoriesImpl
