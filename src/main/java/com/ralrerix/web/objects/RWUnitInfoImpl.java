/*
 * Holds the metadata of one report unit (alias, hidden flag, comment, target object and format)
 * and fills part of it from a SAX stream. handle() binds the target, adds this object to a keyed
 * list, and then starts an inner handler. That handler reads elements at depth 1: a grid_format
 * element builds the format through a format container created on first use, while comment and
 * hidden take their values from element text at the end tag. The object's key is its target's ID.
 * The format-host callbacks do nothing, and subtotal support is reported as absent.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

public class RWUnitInfoImpl implements RWUnitInfo, WebFormatContainerHost {

  public WebFormat getFormat() {
    return format;
  }

  public void setFormat(WebFormat format) {
    this.format = format;
  }

  RWUnitInfoImpl(WebObjectsFactory f) {
    factory = f;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String newVal) {
    alias = newVal;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
   */
  public void setHidden(Boolean newVal) {
    hidden = newVal;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String newVal) {
    comment = newVal;
  }

  public WebObjectInfo getTarget() {
    return target;
  }

  public void setTarget(WebObjectInfo newVal) {
    target = newVal;
  }

  void handle(SAXSupport sax, KeyedList<RWUnitInfo> units, WebObjectInfo item) {
    // The target is set before the list add because _getObKey reads target's ID.
    target = item;
    units.add(this);
    new UnitInfoHandler(sax);
  }

  public class UnitInfoHandler extends AbstractHandler {
    UnitInfoHandler(SAXSupport sax) {
      super(sax);
    }

    /**
     * Handle a SAX startElement event.
     */
    protected void doStartElement(String type, String name, String memName,
        AttributesXt theAttributes) throws SAXException {
      // Only elements at depth 1 are read; anything nested deeper is ignored here.
      if (depth == 1) {
        if ("grid_format".equals(name)) {
          // The container is created once and reused, so repeated grid_format elements go to the
          // same container. format is refreshed from it after each one.
          if (fmtContainer == null) {
            fmtContainer = new WebFormatContainerImpl(factory,
                RWUnitInfoImpl.this);
          }
          fmtContainer.handleFmt(parser, name, theAttributes);
          format = fmtContainer.getGridFormat();
        }

      }
    }

    /**
     * Handle a SAX endElement event.
     */
    protected void doEndElement(String type, String name, String memName)
        throws SAXException {
      if (depth == 1) {
        if ("comment".equals(name)) {
          comment = getText();
        } else if ("hidden".equals(name)) {
          String temp = getText();
          // Example: text "0" gives false, while "1" or "true" gives true. Absent text (null)
          // gives false.
          hidden = (temp != null && !temp.equals("0"));
        }
      }
    }
  }

  private WebFormatContainerImpl fmtContainer;
  private WebObjectsFactory factory;
  private String alias;
  private boolean hidden;
  private String comment;
  private WebObjectInfo target;
  private WebFormat format;

  public Object _getObKey() {
    // Throws NullPointerException if neither handle nor setTarget has supplied a target.
    return target.getID();
  }

  /**
   * Change notifications from the format container are ignored.
   */
  public void propogateChange(int type, boolean finalProps, String alias,
      String csv, String jsf) {
  }

  public void appendFormatDelta(String objID, String objName, String trigSel,
      String fmtSec, String fmtProp, String fmtTo, String fmtToSel,
      String comment, boolean replace) {
  }

  public boolean checkSubtotalFormatSupport(boolean b)
      throws UnsupportedOperationException {
    // Always reports no subtotal format support, whatever b is.
    return false;
  }

}
