/*
 * Collects a project's locales from SAX events into three lists (metadata, warehouse data and
 * messages), resolving each element's lcl_id through LocaleInfo. Failed lookups are logged and the
 * element is skipped, so one bad ID does not stop the parse. endDocument turns the lists into the
 * package-visible arrays and then nulls the lists. Callers should read localesMD, localesWHD and
 * localesMsgs only after parsing ends, and each instance handles one document.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

class ProjectLocalesHandler extends AbstractHandler {
	private static final String CLASSNAME = "com.ralrerix.web.objects.ProjectLocalesHandler";
	
	private List<Locale> localesMDList = new ArrayList<Locale>();
	private List<Locale> localesWHDList = new ArrayList<Locale>();
	private List<Locale> localesMsgsList = new ArrayList<Locale>();

	/**
	 * These hold EMPTY_LOCALES until endDocument replaces them.
	 */
	Locale[] localesMD = WebProjectLookup.EMPTY_LOCALES;
	Locale[] localesWHD = WebProjectLookup.EMPTY_LOCALES;
	Locale[] localesMsgs = WebProjectLookup.EMPTY_LOCALES;

	/**
	 * Used only in log messages.
	 */
	private String project;
	
	ProjectLocalesHandler(String projectID) {
		this.project = projectID;
	}
  protected void doStartElement(String uri, String localname, String qName, com.ralrerix.utils.xml.AttributesXt an_Attributes)
      throws Exception {

    if ("reg_md".equals(localname)) {
      try {
        // An IllegalArgumentException from reading or resolving lcl_id is logged and the locale is
        // skipped.
        int lcl_id = an_Attributes.getIntValue("lcl_id");
        Locale locale = LocaleInfo.getInstance(lcl_id).getLocale();
        localesMDList.add(locale);
      }
      catch (IllegalArgumentException e) {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement",
         "Problem determining metadata locale from project '"+project+"'", e);
      }
    }
    else if ("reg_dt".equals(localname)) {
      try {
        int lcl_id = an_Attributes.getIntValue("lcl_id");
        Locale locale = LocaleInfo.getInstance(lcl_id).getLocale();
        localesWHDList.add(locale);
      }
      catch (IllegalArgumentException e) {
      	Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement",
        "Problem determining warehouse data locale from project '"+project+"'", e);
      }
    }
    else if ("reg_msg".equals(localname)) {
      try {
        int lcl_id = an_Attributes.getIntValue("lcl_id");
        Locale locale = LocaleInfo.getInstance(lcl_id).getLocale();
        localesMsgsList.add(locale);
      }
      catch (IllegalArgumentException e) {
      	Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement",
        "Problem determining warehouse data locale from project '"+project+"'", e);
      }
    }
    else if ("locale".equals(localname)) {
      // "locale" elements also add to the metadata list; an lcl_id of 2048 is skipped without a
      // lookup.
      try {
        int lcl_id = an_Attributes.getIntValue("lcl_id");
        if (lcl_id != 2048) {
	        Locale locale = LocaleInfo.getInstance(lcl_id).getLocale();
	        localesMDList.add(locale);
        }
      }
      catch (IllegalArgumentException e) {
      	Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement",
          "Problem determining locale from project '"+project+"'", e);
      }
    }
  }

  protected void doEndElement(String uri, String localname, String qName) throws Exception {
  }

  public void endDocument() throws SAXException {
    // The arrays keep the order the elements appeared in, and duplicates remain.
    super.endDocument();
    localesMD = localesMDList.toArray(new Locale[localesMDList.size()]);
    localesWHD = localesWHDList.toArray(new Locale[localesWHDList.size()]);
    localesMsgs = localesMsgsList.toArray(new Locale[localesMsgsList.size()]);
    
    
    // The lists are released after being copied, so a second parse with this instance would fail
    // on add.
    localesMDList = null;
    localesWHDList = null;
    localesMsgsList = null;
    project = null;
  }
}
