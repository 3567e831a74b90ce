/*
 * Two application priority codes, 0 and 1, as plain values.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLApplicationPriority {
  public static final int DssXMLApplicationPriorityAcrobat = 0;
  public static final int DssXMLApplicationPriorityNCS = 1;
};
