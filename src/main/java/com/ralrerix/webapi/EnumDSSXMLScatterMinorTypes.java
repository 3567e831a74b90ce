/*
 * Names four scatter minor type codes whose values 1, 2, 4 and 8 are distinct powers of two, each
 * a single bit.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLScatterMinorTypes.java

public interface EnumDSSXMLScatterMinorTypes{
  final static public int DssXmlScatterMinorTypeXYScatter = 1;

  final static public int DssXmlScatterMinorTypeDAXYScatter = 2;

  final static public int DssXmlScatterMinorTypeXYScatterLables = 4; 

  final static public int DssXmlScatterMinorTypeDAXYScatterLables = 8; 
};
