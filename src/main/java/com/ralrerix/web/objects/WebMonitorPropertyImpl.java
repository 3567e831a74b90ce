/*
 * Holds one property of a monitor field as a name, value and data type triple. Changing the value
 * reports a CHANGE_PROPERTY_VALUE (5) to the monitor that owns the field. The property is written
 * as a "field_property" element with n, v and dt attributes, and MonitorFieldPropertyHandler reads
 * that element back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebMonitorPropertyImpl
  implements WebMonitorProperty
{
  private String _name;
  private String _value;
  /**
   * Default data type, set again by reset.
   */
  private int _dataType = 9;
  /**
   * Created on first parse and pushed again on later parses, so the object reuses one handler.
   */
  MonitorFieldPropertyHandler monitorFieldPropertyHandler;
  /**
   * setValue goes through this field to reach the owning monitor, so it must be set before any
   * value change.
   */
  private WebMonitorFieldImpl _ownerMonitorField;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebMonitorPropertyImpl";

  WebMonitorPropertyImpl(WebMonitorFieldImpl webMonitor)
  {
    this._ownerMonitorField = webMonitor;
    reset();
  }

  WebMonitorPropertyImpl(WebMonitorFieldImpl webMonitor, String name, String value, int type) {
    // reset runs first so that the passed values are not overwritten.
    reset();

    this._ownerMonitorField = webMonitor;
    this._name = name;
    this._value = value;
    this._dataType = type;
  }

  /**
   * Name and value become empty strings, not null, and the handler is dropped.
   */
  private void reset() {
    this.monitorFieldPropertyHandler = null;
    this._name = "";
    this._value = "";
    this._dataType = 9;
  }

  public String getName()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorPropertyImpl", "getName", "Property value", this._name);
    }

    return this._name;
  }

  public String getValue() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorPropertyImpl", "getValue", "Property value", this._value);
    }
    return this._value;
  }

  public void setValue(String value) {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorPropertyImpl", "setValue", "ENTRY", value);
    }
    this._value = value;

    // Marks the whole owning monitor as modified under this property's name.
    this._ownerMonitorField.getOwnerMonitor().setModified(true, 5, this._name);
  }

  public int getType() {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebMonitorPropertyImpl", "getType", "Property value", String.valueOf(this._dataType));
    }
    return this._dataType;
  }

  /**
   * A new handler is only constructed, while an existing one is pushed again explicitly.
   */
  private void activateHandler(SAXSupport parser)
  {
    if (this.monitorFieldPropertyHandler == null) {
      this.monitorFieldPropertyHandler = new MonitorFieldPropertyHandler(parser);
    }
    else
      parser.pushContentHandler(this.monitorFieldPropertyHandler);
  }

  /**
   * Feeds the current element straight into the handler, so its attributes are read at once at
   * depth 0.
   */
  void doStart(SAXSupport parser, String ln, AttributesXt attrs)
    throws SAXException
  {
    activateHandler(parser);
    this.monitorFieldPropertyHandler.doStartElement(null, ln, null, attrs);
  }

  void buildXMLBody(WebXMLBuilder xml)
  {
    xml.addChild("field_property");
    // A missing "n" or "v" on parse leaves null, and null attributes are left out of the output.
    if (this._name != null) {
      xml.addAttribute("n", this._name);
    }
    if (this._value != null) {
      xml.addAttribute("v", this._value);
    }
    xml.addAttribute("dt", this._dataType);

    xml.closeElements("field_property", true);
  }

  /**
   * For example, name "x", value "1" and dt 9 give "{n=x,v=1,dt=9}".
   */
  public String toString()
  {
    return "{n=" + this._name + ",v=" + this._value + ",dt=" + this._dataType + "}";
  }

  private class MonitorFieldPropertyHandler extends AbstractHandler
  {
    MonitorFieldPropertyHandler(SAXSupport parser)
    {
      super(parser);
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
      // Only a "field_property" element at depth 0 is read; reset clears old values before the
      // attributes are copied.
      if ((this.depth == 0) && ("field_property".equals(localName)))
      {
        WebMonitorPropertyImpl.this.reset();

        WebMonitorPropertyImpl.this._name = attrs.getValue("n");
        WebMonitorPropertyImpl.this._value = attrs.getValue("v");
        WebMonitorPropertyImpl.this._dataType = attrs.getIntValue("dt");
      }
    }

    protected void doEndElement(String uri, String localName, String qName) throws SAXException {
    }
  }
}
