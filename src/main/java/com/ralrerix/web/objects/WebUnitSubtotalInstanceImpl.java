/*
 * A subtotal instance defined by a list of units (getType returns 2), belonging to a template and
 * one of its subtotals. The constructor registers the instance with its owner subtotal. Units are
 * set either directly with setUnits, or by handleSubtotal, whose SAX handler builds the list when
 * it meets a "units" element at depth 1. buildOis and buildXMLBody delegate to that list, so one
 * of the two must have run first.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebUnitSubtotalInstanceImpl
  implements WebUnitSubtotalInstance
{
  private WebTemplateImpl ownerTemplate;
  private WebObjectsFactory factory;
  private WebTemplateSubtotalImpl ownerSubtotal;
  private WebSubtotalUnitSimpleListImpl units;

  WebUnitSubtotalInstanceImpl(WebObjectsFactory factory, WebTemplateImpl ownerTemplate, WebTemplateSubtotalImpl ownerSubtotal)
  {
    this.ownerTemplate = ownerTemplate;
    this.factory = factory;
    this.ownerSubtotal = ownerSubtotal;

    // The instance registers itself with the owner subtotal during construction.
    this.ownerSubtotal.setSubtotalInstanceInternally(this);
  }

  public SimpleList getUnits() {
    return this.units;
  }

  public int getType() {
    return 2;
  }

  public void handleSubtotal(SAXSupport support) {
    new SubtotalsHandler(support);
  }

  void setUnits(WebObjectInfo[] infos)
  {
    // Replaces any earlier list; units are added in array order.
    this.units = new WebSubtotalUnitSimpleListImpl(this.factory, this.ownerTemplate, this.ownerSubtotal);

    for (int i = 0; i < infos.length; i++)
      this.units.add(infos[i]);
  }

  void buildOis(WebXMLBuilder builder)
  {
    // Requires units to have been set by setUnits or by parsing, otherwise this throws
    // NullPointerException.
    this.units.buildOis(builder);
  }

  void buildXMLBody(WebXMLBuilder builder) {
    this.units.buildXMLBody(builder);
  }

  private class SubtotalsHandler extends AbstractHandler
  {
    SubtotalsHandler(SAXSupport support)
    {
      super(support);
    }

    protected void doStartElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
      // Only a "units" element directly below the root is used; nested ones are ignored.
      if ((this.depth == 1) && ("units".equals(localName))) {
        WebUnitSubtotalInstanceImpl.this.units = new WebSubtotalUnitSimpleListImpl(WebUnitSubtotalInstanceImpl.this.factory, WebUnitSubtotalInstanceImpl.this.ownerTemplate, WebUnitSubtotalInstanceImpl.this.ownerSubtotal);
        WebUnitSubtotalInstanceImpl.this.units.handleSubtotalTemplateUnits(this.parser);
      }
    }

    protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException
    {
    }
  }
}
