/*
 * Holds one counter category that belongs to a monitor and fills its instances from XML as it is
 * parsed. handleCat creates a CatHandler on the shared SAX parser while a cat element is being
 * read. For each inst element at depth 1, the handler looks up an existing instance by name. It
 * creates and adds a new instance only when isValues is false. It then hands the element to that
 * instance's handleInst with the same flags, and stores localized name and help text when a locale
 * is given.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * The concrete implementation of a counter category.
 */
class CategoryImpl
  extends AbstractCategory {

  /**
   * Owner monitor; in this class it is read only by loadLocalizedInfo.
   */
  private PerformanceMonitorInstance ownerMonitor;

  /**
   * Constructor.
   */
  CategoryImpl(PerformanceMonitorInstance ownerMonitor, String name, String helpMessage) {
    super(name, helpMessage);
    this.ownerMonitor = ownerMonitor;
  }

  /**
   * The handler is built only for its effect on the parser; no reference to it is kept. The
   * timestamp, historySize and locale are passed through unchanged to each instance.
   */
  protected void handleCat(SAXSupport parser,
                           boolean isValues, Date timestamp,
                           int historySize, Locale locale) {
    new CatHandler(parser, isValues, timestamp, historySize, locale);
  }

  /**
   * Refreshes locale data through the owner. The owner must be a PerformanceMonitorInstanceImpl,
   * or the cast throws ClassCastException.
   */
  void loadLocalizedInfo(Locale locale) {
    ((PerformanceMonitorInstanceImpl) ownerMonitor).updateLocaleInfo(locale);
  }

  /**
   * Factory hook for new instances, each linked back to this category; a subclass can override it
   * to return a derived InstanceImpl.
   */
  protected InstanceImpl createInstance(String name, String helpMessage) {
    return new InstanceImpl(this, name, helpMessage);
  }

//---------------------------------------------------------------------------
// Inner Classes
//---------------------------------------------------------------------------

  private class CatHandler extends AbstractHandler {

    boolean isValues;
    Date timestamp;
    int historySize;
    Locale locale;

    CatHandler(SAXSupport parser,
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
      if (depth == 1) {
        if ("inst".equals(localName)) {
          String name = attribs.getValue("n");
          String helpMessage = attribs.getValue("hm");
          InstanceImpl instance = null;

          // first look for an existing instance by this name
          try {
            // For an unknown name the lookup throws IllegalArgumentException, which is caught
            // below, so instance stays null.
            instance = (InstanceImpl) getItemByName(name);
          } catch (IllegalArgumentException e) {
            // do nothing - it means we don't have this one
          }
          // When isValues is true, an inst named x that is not yet known is skipped: no instance
          // is created and handleInst is not called for it.
          if (!isValues && instance == null) {
            // values are only applied to known instances; new ones are
            // added only outside of value updates
            instance = createInstance(name, helpMessage);
            CategoryImpl.this.add(instance);
          }
          if (instance != null) {
            instance.handleInst(parser, isValues,
                                timestamp, historySize, locale);
            // Localized attributes are stored only when a locale was supplied. If the attributes
            // are absent, they arrive as null and are passed on as they are.
            if (locale != null) {
              String localizedHelpMessage =
                attribs.getValue("localized_help_msg");
              String localizedInstName =
                attribs.getValue("localized_name");
              instance.addLocalizedName(locale,localizedInstName); 
              instance.addLocalizedHelpMessage(locale,localizedHelpMessage);
            }
          }
        }
      }
    }

    protected void doEndElement(String uri, String localName,
                                String qName)
    throws SAXException {}
  } // CatHandler

} // CategoryImpl
