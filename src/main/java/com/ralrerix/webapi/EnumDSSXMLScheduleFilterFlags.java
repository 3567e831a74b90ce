/*
 * Names schedule filter flags: 0 is Reserved, and the others are the single bits 1, 2, 4 and 8, so
 * an int formed with | keeps each one separately testable.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLScheduleFilterFlags.java

public interface EnumDSSXMLScheduleFilterFlags{
  final static public int DssXmlScheduleFilterReserved = 0;

  final static public int DssXmlScheduleFilterDefault = 1;

  final static public int DssXmlScheduleFilterReport = 2; 

  final static public int DssXmlScheduleFilterDocument = 4; 

  final static public int DssXmlScheduleFilterGeneral = 8; 
};
