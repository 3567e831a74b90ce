/*
 * Holds one node in a tree of recurrence results built from XML: field, value, count, unique count
 * and child nodes. handleCountInfo reads the attributes of the current element and then creates a
 * CountInfoHandler on the same parser. For each recc element at depth 1, the handler makes a child
 * whose parent is this node, appends it, and lets that child parse itself the same way. The tree
 * therefore grows recursively. The getters log at FINE and return the stored values.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Encapsulates a counter recurrence pattern.
 */
class CountInfoImpl implements CountInfo {

  /**
   * Parent node, or null for a top-level entry created by CountSummaryImpl.
   */
  private CountInfo parent;
  private int count;
  private int uniqueCount;
  private String value;
  private int field;
  /**
   * Child nodes in the order their recc elements are met; only CountInfoHandler adds to this list.
   */
  private ArrayList children;

  /**
   * Constructor.
   */
  CountInfoImpl(CountInfo parent) {
    this.parent = parent;
    this.children = new ArrayList();
  }

  public int getField() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "getField",
        "Property value", String.valueOf(field));
    }
    return field;
  }

  public String getValue() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "getValue",
        "Property value", String.valueOf(value));
    }
    return value;
  }

  public int getCount() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "getCount",
        "Property value", String.valueOf(count));
    }
    return count;
  }

  public boolean hasChildren() {
    boolean flag = !children.isEmpty();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "hasChildren",
        "Property value", String.valueOf(flag));
    }
    return flag;
  }

  public int size() {
    int size = children.size();
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "size",
        "Property value", String.valueOf(size));
    }
    return size;
  }

  public CountInfo get(int idx) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "get",
        "ENTRY", String.valueOf(idx));
    }
    CountInfo countInfo = null;
    try {
      // The index is checked before the list is read. If the check throws, the finally block still
      // logs an exit, with countInfo left null.
      MonitorUtils.checkListIndex(idx, children);
      countInfo = (CountInfo) children.get(idx);
      return countInfo;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "get", countInfo);
      }
    }
  }

  public CountInfo getParent() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "getParent",
        "Property value", parent);
    }
    return parent;
  }

  public int getUniqueCount() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.admin.monitors.CountInfoImpl", "getUniqueCount",
        "Property value", String.valueOf(uniqueCount));
    }
    return uniqueCount;
  }

  void handleCountInfo(SAXSupport parser, AttributesXt tagAttribs)
  throws SAXException
  {
    this.field = tagAttribs.getIntValue("field");
    this.value = tagAttribs.getStrValue("v");
    this.count = tagAttribs.getIntValue("cn", 0);
    // A missing uc defaults to -1, which then acts as a marker. For example, cn="5" with no uc
    // gives a uniqueCount of 5, and with neither attribute both values are 0. An explicit uc="-1"
    // is replaced in the same way.
    this.uniqueCount = tagAttribs.getIntValue("uc", -1);
    // if the uniqueCount attribute was not set, use the count attribute
    if (this.uniqueCount == -1) {
      this.uniqueCount = this.count;
    }
    // Attributes are read before this handler is created. The handler is built only for its effect
    // on the parser, and no reference to it is kept.
    new CountInfoHandler(parser);
  }

  private class CountInfoHandler extends AbstractHandler {

    CountInfoHandler(SAXSupport parser) {
      super(parser);
    }

    protected void doStartElement(String uri, String localName,
                                  String qName, AttributesXt attribs)
    throws SAXException {
      // Only recc elements at depth 1 become children; all other elements are ignored here. Deeper
      // recc elements reach this tree through each child's own handler.
      if (depth == 1) {
        if ("recc".equals(localName)) {
          CountInfoImpl counterInfo = new CountInfoImpl(CountInfoImpl.this);
          // The child is appended before its attributes are read, so it is already in the list
          // while its own subtree is parsed.
          children.add(counterInfo);
          counterInfo.handleCountInfo(parser, attribs);
        }
      }
    }

    protected void doEndElement(String uri, String localName, String qName) {
    }

  } // CountInfoHandler

} // CountInfoImpl
