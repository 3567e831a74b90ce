/*
 * Two distinct integer codes, 1 and 2, for report page kinds.
 */
package com.ralrerix.web.beans;

public abstract interface EnumReportPageType
{
  public static final int ReportPageAbsolute = 1;
  public static final int ReportPageRelative = 2;
}
