package com.ralrerix.webapi;

/** EnumDSSXMLPartialType
Type of partial cell retrieval
**/

public interface EnumDSSXMLPartialType {
  /**
   * Values 1 to 4 cover the four row/column combinations, where the first letter is the row and
   * the second the column. Default is a separate fifth value.
   */
  int DssXmlPartialTypeFF = 1;  // first row, first column
  int DssXmlPartialTypeFP = 2;  // first row, partial column
  int DssXmlPartialTypePF = 3;  // partial row, first column
  int DssXmlPartialTypePP = 4;  // partial row, partial column
  int DssXmlPartialTypeDefault = 5;
}
