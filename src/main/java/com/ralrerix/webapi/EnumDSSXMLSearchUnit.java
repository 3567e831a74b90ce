/*
 * Lists time units for searches as consecutive ints 0 to 5, hour through year, with 0 Reserved.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSearchUnit.java

public interface EnumDSSXMLSearchUnit{
  final static public int DssXmlSearchUnitReserved = 0;

  final static public int DssXmlSearchUnitHour = 1;

  final static public int DssXmlSearchUnitDay = 2;

  final static public int DssXmlSearchUnitWeek = 3;

  final static public int DssXmlSearchUnitMonth = 4;

  final static public int DssXmlSearchUnitYear = 5; 
};
