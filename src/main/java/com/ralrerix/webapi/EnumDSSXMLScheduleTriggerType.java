/*
 * Names the two schedule trigger kinds, 0 for an event and 1 for a time point series.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLScheduleTriggerType.java

public interface EnumDSSXMLScheduleTriggerType{
  final static public int DssXmlTriggerEvent = 0;

  final static public int DssXmlTriggerTimePointSeries = 1; 
};
