/*
 * Axis bit flags: rows 1, columns 2, pages 4, chapters 8; rows plus columns is 3, and none is 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAxesBitMap {
  public static final int DssXmlAxisNone = 0;
  public static final int DssXmlAxisRowsBit = 1;
  public static final int DssXmlAxisColumnsBit = 2;
  public static final int DssXmlAxisPagesBit = 4;
  public static final int DssXmlAxisChaptersBit = 8;
};
