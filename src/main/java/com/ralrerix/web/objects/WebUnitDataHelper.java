/*
 * Keeps a unit's "udata" XML either as the raw string or, once hyperlinks are requested, as a
 * parsed hyperlink collection. handle stores the raw string and drops any parsed links. On the
 * first call, getHyperLinksImpl creates the links through the subclass's createHyperLink, parses
 * the stored XML into them and then clears the string. buildXML and getUdXML write the links when
 * there is at least one, and otherwise the stored string.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebUnitDataHelper
{
  private WebHyperLinksImpl links;
  String unitDataXML;

  void handle(Attributes attributes)
  {
    handle(attributes.getValue("udata"));
  }

  void handle(String unitDataXML) {
    // Dropping the parsed links makes the newly handled string the current value.
    this.links = null;
    this.unitDataXML = unitDataXML;
  }

  void buildXML(WebXMLBuilder builder)
  {
    WebXMLBuilder udBuilder;
    // Non-empty links take precedence over the raw string; after parsing the string is null, so an
    // empty link list writes no udata attribute.
    if ((this.links != null) && (this.links.size() > 0)) {
      udBuilder = new WebXMLBuilder();
      udBuilder.addChild("ud");
      this.links.saveXMLState(udBuilder);
      udBuilder.closeElement();
      builder.addAttribute("udata", udBuilder.toString());
    } else if (StringUtils.isNotEmpty(this.unitDataXML)) {
      builder.addAttribute("udata", this.unitDataXML);
    }
  }

  String getUdXML()
  {
    WebXMLBuilder builder = new WebXMLBuilder();
    if ((this.links != null) && (this.links.size() > 0)) {
      builder.addChild("ud");
      this.links.saveXMLState(builder);
      builder.closeElement();
    } else if (StringUtils.isNotEmpty(this.unitDataXML)) {
      builder.addRawXML(this.unitDataXML);
    }
    return builder.getBuffer().toString();
  }

  WebHyperLinksImpl getHyperLinksImpl()
    throws WebObjectsException
  {
    if (this.links == null) {
      this.links = createHyperLink();
      if (StringUtils.isNotEmpty(this.unitDataXML)) {
        try {
          SAXSupport.getInstance().parse(this.unitDataXML, new UnitDataHandler());
        } catch (SAXException e) {
          throw new WebObjectsException(e);
        }
        // Clearing the string once it is parsed makes the links the only source of unit data.
        this.unitDataXML = null;
      }
    }
    return this.links;
  }

  abstract WebHyperLinksImpl createHyperLink();

  private class UnitDataHandler extends AbstractHandler {
    private UnitDataHandler() {
    }
    protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attributes) throws SAXException {
      // Only "hls" elements are handled; the handler's parser is passed on so the links can read
      // the nested content.
      if ("hls".equals(localName))
        WebUnitDataHelper.this.links.handleHyperLinks(this.parser, attributes);
    }

    protected void doEndElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
    }
  }
}
