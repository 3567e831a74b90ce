package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Expression value node holding a time; all time state sits in the shared time container, and the
 * node only forwards to it.
 */
class WebTimeNodeImpl extends WebValueNodeImpl
  implements WebTimeNode {
  private WebTimeImpl timeContainer;
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebTimeNodeImpl";

  WebTimeNodeImpl(WebObjectsFactory paramWebObjectsFactory, int paramInt1, int paramInt2, WebExpressionImpl paramWebExpressionImpl)
  {
    // The fixed 6 is passed to the value node as this node's data type.
    super(paramWebObjectsFactory, paramInt1, 6, paramInt2, paramWebExpressionImpl);
    this.timeContainer = new WebTimeImpl(paramWebObjectsFactory);
  }

  /**
   * Marks the node modified before storing, so even an unchanged value flags the node as changed.
   */
  public void setTime(String paramString)
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTimeNodeImpl", "setTime", "Property value", paramString);
    setModified(true);
    this.timeContainer.setTime(paramString);
  }

  public String getTime()
  {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebTimeNodeImpl", "getTime", "Property value", this.timeContainer.getTime());
    return this.timeContainer.getTime();
  }

  /**
   * The generic value accessors read and write the time string, so they share its logging and
   * modified flag.
   */
  public String getValue() {
    return getTime();
  }

  public void setValue(String paramString) {
    setTime(paramString);
  }

  void generateTypedDisplayXMLInfo(WebXMLBuilder paramWebXMLBuilder)
  {
    paramWebXMLBuilder.addText(this.timeContainer.getTime());
  }

  void generateTypedDisplayXMLInfo(Document paramDocument, Element paramElement)
  {
    paramElement.appendChild(paramDocument.createTextNode(this.timeContainer.getTime()));
  }

  /**
   * Time XML is skipped only when the time is empty and prompt instances exist, so a prompted node
   * is not given an empty time as well.
   */
  void buildTypeSpecificLongBody(WebXMLBuilder paramWebXMLBuilder)
  {
    if ((StringUtils.isNotEmpty(this.timeContainer.getTime())) || (getPromptInstances().size() == 0))
    {
      this.timeContainer.buildXML(paramWebXMLBuilder, false);
    }
  }

  void handleTypeSpecificLong(SAXSupport paramSAXSupport, String paramString, AttributesXt paramAttributesXt)
    throws SAXException
  {
    if ("tp".equals(paramString))
      this.timeContainer.handleTp(paramSAXSupport);
  }

  /**
   * The flag picks the short or long parse format; both copy text seen before a child element or
   * at the node's end into the time.
   */
  void doHandler(SAXSupport paramSAXSupport, boolean paramBoolean)
  {
    if (paramBoolean)
      new WebNodeImpl.ShortHandler(paramSAXSupport) {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
          // Text gathered before the first child element is the time string, taken before any tp
          // child is handled.
          if ((this.depth == 1) && (super.getText().length() > 0))
            WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
          if ((this.depth == 1) && ("tp".equals(localName)))
            WebTimeNodeImpl.this.timeContainer.handleTp(this.parser);
          // Unlike the other checks, prompt instances are handled at any depth in the short
          // format.
          if ("prompt_instances".equals(localName)) {
            WebTimeNodeImpl.this.handlePromptInstances(this.parser, localName, attributes);
          }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException
        {
          // Catches a time given as plain text with no child elements, once the node element
          // closes.
          if ((this.depth == 0) && (super.getText().length() > 0))
            WebTimeNodeImpl.this.timeContainer.setTime(super.getText());
          super.doEndElement(uri, localName, qName);
        }
      };
    else
      new WebNodeImpl.LongHandler(paramSAXSupport)
      {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
          // In the long format every check is limited to direct children of the node.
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

  /**
   * Short-format handling is done by the handler in doHandler, so this is left empty.
   */
  void handleTypeSpecificShort(SAXSupport paramSAXSupport, String paramString, AttributesXt paramAttributesXt)
  {
  }

  void buildTypeSpecificShortXML(WebXMLBuilder paramWebXMLBuilder)
  {
    this.timeContainer.buildXML(paramWebXMLBuilder, false);
  }

  public void setDynamic() {
    this.timeContainer.setDynamic();
  }

  public int getDynamicDay() {
    return this.timeContainer.getDynamicDay(); } 
  public void setDynamicDay(int paramInt) { this.timeContainer.setDynamicDay(paramInt); }

  public int getDynamicDayOffset()
  {
    return this.timeContainer.getDynamicDayOffset(); } 
  public void setDynamicDayOffset(int paramInt) { this.timeContainer.setDynamicDayOffset(paramInt); }

  public int getDynamicMonthOffset()
  {
    return this.timeContainer.getDynamicMonthOffset(); } 
  public void setDynamicMonthOffset(int paramInt) { this.timeContainer.setDynamicMonthOffset(paramInt); }

  public int getDynamicYear()
  {
    return this.timeContainer.getDynamicYear(); } 
  public void setDynamicYear(int paramInt) { this.timeContainer.setDynamicYear(paramInt); }

  public int getDynamicMonth()
  {
    return this.timeContainer.getDynamicMonth(); } 
  public void setDynamicMonth(int paramInt) { this.timeContainer.setDynamicMonth(paramInt); }

  public int getDynamicWeek()
  {
    return this.timeContainer.getDynamicWeek(); } 
  public void setDynamicWeek(int paramInt) { this.timeContainer.setDynamicWeek(paramInt); }

  public int getDynamicDayOfWeek()
  {
    return this.timeContainer.getDynamicDayOfWeek(); } 
  public void setDynamicDayOfWeek(int paramInt) { this.timeContainer.setDynamicDayOfWeek(paramInt); }

  public int getDynamicHour()
  {
    return this.timeContainer.getDynamicHour(); } 
  public void setDynamicHour(int paramInt) { this.timeContainer.setDynamicHour(paramInt); }

  public int getDynamicMinute()
  {
    return this.timeContainer.getDynamicMinute(); } 
  public void setDynamicMinute(int paramInt) { this.timeContainer.setDynamicMinute(paramInt); }

  public int getDynamicSecond()
  {
    return this.timeContainer.getDynamicSecond(); } 
  public void setDynamicSecond(int paramInt) { this.timeContainer.setDynamicSecond(paramInt); }

  public int getDynamicTimeType()
  {
    return this.timeContainer.getDynamicTimeType(); } 
  public void setDynamicTimeType(int paramInt) { this.timeContainer.setDynamicTimeType(paramInt); }

  public boolean isDynamicDate()
  {
    return this.timeContainer.isDynamicDate(); } 
  public String getText() {
    return this.timeContainer.getText();
  }
}
