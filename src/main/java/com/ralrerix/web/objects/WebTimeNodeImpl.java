/*
 * An expression value node whose value is a time held in a WebTimeImpl container. The string value
 * accessors and every dynamic-field accessor forward to that container. The time is written as
 * display text or XML and read back through SAX handlers. These handlers take element text or a tp
 * child as the time and pass prompt_instances to the node. Only setTime marks the node as
 * modified; the dynamic setters change the container without touching that flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class WebTimeNodeImpl extends WebValueNodeImpl
  implements WebTimeNode {
  /**
   * Set once in the constructor and never reassigned, so every forwarding call below can rely on
   * it.
   */
  private WebTimeImpl timeContainer;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebTimeNodeImpl";

  WebTimeNodeImpl(WebObjectsFactory objectsFactory, int expressionType, int key, WebExpressionImpl expression)
  {
    // Every time node passes the time node type up to the value node.
    super(objectsFactory, expressionType, EnumDSSXMLNodeType.DssXmlNodeTime, key, expression);
    this.timeContainer = new WebTimeImpl(objectsFactory);
  }

  public void setTime(String time)
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTimeNodeImpl", "setTime", "Property value", time);
    // Raises the modified flag before the container changes. setValue gets the same effect because
    // it routes through here.
    setModified(true);
    this.timeContainer.setTime(time);
  }

  public String getTime()
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTimeNodeImpl", "getTime", "Property value", this.timeContainer.getTime());
    return this.timeContainer.getTime();
  }

  /**
   * Reads and writes go through getTime and setTime, so value edits are logged and flagged like
   * direct time edits.
   */
  public String getValue() {
    return getTime();
  }

  public void setValue(String value) {
    setTime(value);
  }

  void generateTypedDisplayXMLInfo(WebXMLBuilder xmlBuilder)
  {
    xmlBuilder.addText(this.timeContainer.getTime());
  }

  void generateTypedDisplayXMLInfo(Document doc, Element nodeElem)
  {
    nodeElem.appendChild(doc.createTextNode(this.timeContainer.getTime()));
  }

  /**
   * Writes the time body only when a time string is present or when there are no prompt instances.
   * Example: an empty time with one prompt instance writes nothing, while an empty time with none
   * still writes the container's XML.
   */
  void buildTypeSpecificLongBody(WebXMLBuilder xmlBuilder)
  {
    if ((StringUtils.isNotEmpty(this.timeContainer.getTime())) || (getPromptInstances().size() == 0))
    {
      this.timeContainer.buildXML(xmlBuilder, false);
    }
  }

  void handleTypeSpecificLong(SAXSupport parser, String localName, AttributesXt atts)
    throws SAXException
  {
    // Only tp children matter to a time node; any other local name is ignored here.
    if ("tp".equals(localName))
      this.timeContainer.handleTp(parser);
  }

  /**
   * Builds a short or long anonymous handler over the parser and keeps no reference to it. In
   * both, text gathered before a direct child starts, or before the node itself ends, becomes the
   * time.
   */
  void doHandler(SAXSupport parser, boolean isShort)
  {
    if (isShort)
      new WebNodeImpl.ShortHandler(parser) {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
          // Depth 1 means a direct child is starting, so any text collected so far is the time.
          // Example: "10:30" before a tp child sets the time to "10:30".
          if ((this.depth == 1) && (super.getText().length() > 0))
            WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
          if ((this.depth == 1) && ("tp".equals(localName)))
            WebTimeNodeImpl.this.timeContainer.handleTp(this.parser);
          // The short form accepts prompt_instances at any depth, while the long form checks only
          // direct children.
          if ("prompt_instances".equals(localName)) {
            WebTimeNodeImpl.this.handlePromptInstances(this.parser, localName, attributes);
          }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException
        {
          // Depth 0 means the node itself is closing, so text with no child element still sets the
          // time before the base handler finishes.
          if ((this.depth == 0) && (super.getText().length() > 0))
            WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
          super.doEndElement(uri, localName, qName);
        }
      };
    else
      new WebNodeImpl.LongHandler(parser)
      {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
          // In the long form, all three checks apply only to direct children of the node.
          if (this.depth == 1) {
            if (super.getText().length() > 0)
              WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
            if ("tp".equals(localName))
              WebTimeNodeImpl.this.timeContainer.handleTp(this.parser);
            if ("prompt_instances".equals(localName))
              WebTimeNodeImpl.this.handlePromptInstances(this.parser, localName, attributes);
          }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
          if ((this.depth == 0) && (super.getText().length() > 0)) {
            WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
          }
          super.doEndElement(uri, localName, qName);
        }
      };
  }

  void handleTypeSpecificShort(SAXSupport parser, String localName, AttributesXt atts)
  {
  }

  /**
   * Unlike the long body, the short form always writes the time, whether or not prompt instances
   * exist.
   */
  void buildTypeSpecificShortXML(WebXMLBuilder xmlBuilder)
  {
    this.timeContainer.buildXML(xmlBuilder, false);
  }

  public void setDynamic() {
    this.timeContainer.setDynamic();
  }

  /**
   * These dynamic accessors pass straight to the container with no logging and no modified flag.
   */
  public int getDynamicDay() {
    return this.timeContainer.getDynamicDay(); } 
  public void setDynamicDay(int value) { this.timeContainer.setDynamicDay(value); }

  public int getDynamicDayOffset()
  {
    return this.timeContainer.getDynamicDayOffset(); } 
  public void setDynamicDayOffset(int value) { this.timeContainer.setDynamicDayOffset(value); }

  public int getDynamicMonthOffset()
  {
    return this.timeContainer.getDynamicMonthOffset(); } 
  public void setDynamicMonthOffset(int value) { this.timeContainer.setDynamicMonthOffset(value); }

  public int getDynamicYear()
  {
    return this.timeContainer.getDynamicYear(); } 
  public void setDynamicYear(int value) { this.timeContainer.setDynamicYear(value); }

  public int getDynamicMonth()
  {
    return this.timeContainer.getDynamicMonth(); } 
  public void setDynamicMonth(int value) { this.timeContainer.setDynamicMonth(value); }

  public int getDynamicWeek()
  {
    return this.timeContainer.getDynamicWeek(); } 
  public void setDynamicWeek(int value) { this.timeContainer.setDynamicWeek(value); }

  public int getDynamicDayOfWeek()
  {
    return this.timeContainer.getDynamicDayOfWeek(); } 
  public void setDynamicDayOfWeek(int value) { this.timeContainer.setDynamicDayOfWeek(value); }

  public int getDynamicHour()
  {
    return this.timeContainer.getDynamicHour(); } 
  public void setDynamicHour(int value) { this.timeContainer.setDynamicHour(value); }

  public int getDynamicMinute()
  {
    return this.timeContainer.getDynamicMinute(); } 
  public void setDynamicMinute(int value) { this.timeContainer.setDynamicMinute(value); }

  public int getDynamicSecond()
  {
    return this.timeContainer.getDynamicSecond(); } 
  public void setDynamicSecond(int value) { this.timeContainer.setDynamicSecond(value); }

  public int getDynamicTimeType()
  {
    return this.timeContainer.getDynamicTimeType(); } 
  public void setDynamicTimeType(int value) { this.timeContainer.setDynamicTimeType(value); }

  public boolean isDynamicDate()
  {
    return this.timeContainer.isDynamicDate(); } 
  public String getText() {
    return this.timeContainer.getText();
  }
}
