/*
 * Lists the font scaling modes as the consecutive values 0 to 3, with the automatic mode at 0.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLScaleTypes.java

public interface EnumDSSXMLScaleTypes{
  final static public int DssXmlFontScaleAutomatic = 0;

  final static public int DssXmlFontScaleManual = 1; 

  final static public int DssXmlFontScaleManualMin = 2; 

  final static public int DssXmlFontScaleManualMax = 3; 
};
