/*
 * Holds a data type's type code, precision and scale. handle fills them from the "ddt", "prec" and
 * "scl" attributes, using 0 for any missing value, and buildXML writes them back under the same
 * names in one "datp" element, so a parsed value is written out unchanged.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

class WebDataTypeImpl
  implements WebDataType
{
  private int precision;
  private int scale;
  /**
   * Type code 0 is also the value handle uses when "ddt" is absent.
   */
  private int type = 0;
  
  public WebDataTypeImpl() {}
  
  public int getPrecision()
  {
    return precision;
  }
  
  public int getScale()
  {
    return scale;
  }
  
  public int getType()
  {
    return type;
  }
  
  void setPrecision(int precision)
  {
    this.precision = precision;
  }
  
  void setScale(int scale)
  {
    this.scale = scale;
  }
  
  void setType(int type)
  {
    this.type = type;
  }
  
  void handle(SAXSupport parser, AttributesXt attr)
    throws SAXSupportException
  {
    type = attr.getIntValue("ddt", 0);
    precision = attr.getIntValue("prec", 0);
    scale = attr.getIntValue("scl", 0);
  }
  
  void buildXML(WebXMLBuilder builder)
  {
    builder.addChild("datp").addAttribute("ddt", type).addAttribute("prec", precision).addAttribute("scl", scale).closeElement();
  }
}
