/*
 * One hyperlink on a document item. It carries a URL or a target object, display text, default and
 * new-window flags, a list of attributes and a prompt answer type.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebObjectInfo;

public abstract interface RWHyperlink
{
  /**
   * Int codes for the prompt answer type read by getPromptAnswersType and passed to
   * setPromptsAnswersType.
   */
  public static final int PROMPT_ANSWER_TYPE_NO_ANSWER = 0;
  public static final int PROMPT_ANSWER_TYPE_MSGID = 1;
  public static final int PROMPT_ANSWER_TYPE_XML = 2;
  /**
   * Int codes for the value read by getLinkType and passed to setLinkType.
   */
  public static final int LINK_TYPE_URL = 0;
  public static final int LINK_TYPE_EXECUTE = 1;

  public abstract WebAttribute[] getAttributes();

  /**
   * Takes an attribute ID rather than an attribute object, and declares IllegalArgumentException.
   */
  public abstract void addAttribute(String attrID)
    throws IllegalArgumentException;

  public abstract String getURL();

  public abstract void setURL(String url);

  public abstract int getLinkType();

  public abstract void setLinkType(int linkType);

  public abstract boolean isDefault();

  public abstract void setDefault(boolean isDefault);

  public abstract String getDisplayText();

  public abstract void setDisplayText(String displayText);

  public abstract boolean openInNewWindow();

  public abstract void setOpenInNewWindow(boolean newWindow);

  public abstract WebObjectInfo getTargetObject();

  public abstract void setTargetObject(WebObjectInfo targetObject);

  public abstract int getPromptAnswersType();

  public abstract void setPromptsAnswersType(int promptAnswersType);

  /**
   * A separate String getter from getURL, so the two can be read independently.
   */
  public abstract String getHyperlink();

  public abstract void clearAttributes();
}
