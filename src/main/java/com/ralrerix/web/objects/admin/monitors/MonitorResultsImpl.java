/*
 * Base for monitor result sets. It holds the source, the level, a list of result elements and an
 * optional count summary, and fills them by parsing a result XML string. populate runs
 * MonitorResultsHandler, which reads a depth-2 recc element as the count summary and passes every
 * other depth-2 element to the subclass's handleTypeSpecific. elements enumerates resultElements
 * in its current order.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

abstract class MonitorResultsImpl implements MonitorResults {
  private static final String CLASSNAME =
    "com.ralrerix.web.objects.admin.monitors.MonitorResultsImpl";

  
  /**
   * Not assigned here, so it stays 0 unless a subclass sets it.
   */
  protected int count;
  protected int level;
  protected MonitorSource source;
  protected ArrayList resultElements;
  private CountSummaryImpl countSummary;
  
  
  MonitorResultsImpl(MonitorSource source, int level) {
    this.source = source;
    this.level = level;
    this.resultElements = new ArrayList();
  }

  
  public int getCount() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getCount", "Property value",
        String.valueOf(count));
    return count;
  }

  /**
   * If parsing found no recc element, a new CountSummaryImpl is created on the first call, and the
   * same object is returned after that.
   */
  public CountSummary getCountSummary() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getCountSummary", "ENTRY");
    try {
      if(countSummary == null)
        countSummary = new CountSummaryImpl();
      return countSummary;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger
            .logp(Level.FINE, CLASSNAME, "getCountSummary", "RETURN", countSummary);
    }
  }

  /**
   * Built from resultElements on each call; when nothing was parsed, the enumeration is empty.
   */
  public Enumeration elements() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
    Enumeration elements = null;
    try {
      elements = Collections.enumeration(this.resultElements);
      return elements;
    } finally {
      if(Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, "elements", "RETURN", elements);
    }
  }

  public int getLevel() {
    if(Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value",
        String.valueOf(level));
    return level;
  }

  
  abstract void handleTypeSpecific(SAXSupport parser, AttributesXt attributes)
      throws SAXException;


  /**
   * A string that StringUtils.isNotEmpty rejects is skipped with no error, leaving the results
   * empty. A SAXSupportException is wrapped without logging, while any other SAXException is
   * logged at SEVERE before the wrapped exception is thrown.
   */
  void populate(String resultXML) throws WebObjectsAdminException {
    if(StringUtils.isNotEmpty(resultXML)) { 
      try {
        SAXSupport.getInstance().parse(resultXML, new MonitorResultsHandler());
      } catch(SAXSupportException e) {
        throw new WebObjectsAdminException(e);
      } catch(SAXException e) {
        WebObjectsAdminException we = new WebObjectsAdminException(e);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", we);
        throw we;
      }
    }
  }

  
  private class MonitorResultsHandler extends AbstractHandler {
    protected void doStartElement(String parentElement, String localName,
        String name, AttributesXt attributes) throws SAXException {
      // Only depth-2 children are handled here; deeper content is left to whatever each branch
      // reads through the parser.
      if(depth == 2) {
        if("recc".equals(localName)) { 
          // A later recc element replaces the summary from an earlier one.
          countSummary = new CountSummaryImpl();
          countSummary.handleCountSummary(parser, attributes);
        } else {
          handleTypeSpecific(parser, attributes);
        }
      }
    }

    protected void doEndElement(String parentElement, String localName,
        String name) {
      
    }
  }

}
