package com.ralrerix.webapi;

/** EnumDSSXMLPromptAnswerReuse
Defines reuse options for prompted filters.
**/
public interface EnumDSSXMLPromptAnswerReuse {
  /**
   * Zero is reserved, and the usable reuse options are 1 to 3.
   */
  int DssXmlPromptAnswerReuseReserved = 0;
  int DssXmlPromptAnswerReuseList = 1;
  int DssXmlPromptAnswerReuseDefault = 2;
  int DssXmlPromptAnswerReuseDefaultAndClose = 3;
}
