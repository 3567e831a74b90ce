/*
 * Declares a token with get/set pairs for its type, value, object, level, state, extra value and
 * extra value type, section type and elements.
 */
package com.ralrerix.web.objects;

public interface WebToken {
  public int getType();
  public void setType(int p0);
  public String getValue();
  public void setValue(String p0);
  public WebObjectInfo getObject();
  public void setObject(WebObjectInfo p0);
  public int getLevel();
  public void setLevel(int p0);
  public int getState();
  public void setState(int p0);
  public String getExtraValueType();
  public void setExtraValueType(String p0);
  public String getExtraValue();
  public void setExtraValue(String p0);
  public void setSectionType(int p0);
  public int getSectionType();
  public WebElements getElements();
  public void setElements(WebElements p0);
}
