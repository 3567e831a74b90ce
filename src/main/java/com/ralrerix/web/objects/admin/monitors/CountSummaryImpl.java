/*
 * Holds the top-level result of a recurrence query: a count, a unique count and a list of
 * recurrence entries. handleCountSummary reads cn and uc from the current element, then creates a
 * CountSummaryHandler on the same parser. Each recc element at depth 1 becomes a CountInfoImpl
 * with a null parent, is appended, and then parses its own nested recc elements into children. The
 * getters log at FINE and return the stored values.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Defines the recurrence pattern result as well as associated numbers for a
 * counter.
 */
class CountSummaryImpl implements CountSummary {

  private int count;
  private int uniqueCount;
  /**
   * Top-level recurrence entries in the order they are met; nested entries are held by these
   * entries, not here.
   */
  private ArrayList countInfos;

  CountSummaryImpl() {
    countInfos = new ArrayList();
  }

  public int getCount() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSummaryImpl", "getCount",
        "Property value", String.valueOf(count));
    }
    return count;
  }

  public int getUniqueCount() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSummaryImpl",
        "getUniqueCount", "Property value", String.valueOf(uniqueCount));
    }
    return uniqueCount;
  }

  public int size() {
    int size = countInfos.size();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSummaryImpl", "size",
        "Property value", String.valueOf(size));
    }
    return size;
  }

  public CountInfo get(int idx) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountSummaryImpl", "get",
        "ENTRY", String.valueOf(idx));
    }
    CountInfo countInfo = null;
    try {
      // The index is checked before the list is read. If the check throws, the finally block still
      // logs an exit with a null result.
      MonitorUtils.checkListIndex(idx, countInfos);
      countInfo = (CountInfo) countInfos.get(idx);
      return countInfo;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.monitors.CountSummaryImpl", "get", countInfo);
      }
    }
  }

  void handleCountSummary(SAXSupport parser, AttributesXt tagAttribs)
  throws SAXException
  {
    this.count = tagAttribs.getIntValue("cn", 0);
    // This uses the same marker as CountInfoImpl: a missing uc falls back to cn. For example,
    // cn="3" alone gives a count of 3 and a uniqueCount of 3, and with neither attribute both are
    // 0.
    this.uniqueCount = tagAttribs.getIntValue("uc", -1);
    // if the uniqueCount attribute was not set, use the count attribute
    if (this.uniqueCount == -1) {
      this.uniqueCount = this.count;
    }
    // The handler is built only for its effect on the parser; no reference to it is kept.
    new CountSummaryHandler(parser);
  }

  private class CountSummaryHandler extends AbstractHandler {

    CountSummaryHandler(SAXSupport parser) {
      super(parser);
    }

    protected void doStartElement(String uri, String localName,
                                  String qName, AttributesXt attribs)
    throws SAXException {
      if (depth == 1) {
        if ("recc".equals(localName)) {
          // Top-level entries get a null parent, so getParent returns null for them. Deeper recc
          // elements become children inside handleCountInfo rather than entries of this list.
          CountInfoImpl countInfo = new CountInfoImpl(null);
          countInfos.add(countInfo);
          countInfo.handleCountInfo(parser, attribs);
        }
      }
    }

    protected void doEndElement(String uri, String localName, String qName) {
    }

  } // CountSummaryHandler

} // CountSummaryImpl
