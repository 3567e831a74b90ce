/*
 * Auto text codes 1 to 13, as plain values with no zero entry. ExecutionTime (9) and
 * ReportExecutionTime (13) are separate codes, and the report detail codes follow Report at 10.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAutoTextType {
  public static final int DssXmlAutoTextPage = 1;
  public static final int DssXmlAutoTextNPage = 2;
  public static final int DssXmlAutoTextDateTime = 3;
  public static final int DssXmlAutoTextUser = 4;
  public static final int DssXmlAutoTextDocument = 5;
  public static final int DssXmlAutoTextProject = 6;
  public static final int DssXmlAutoTextGroupBy = 7;
  public static final int DssXmlAutoTextPrompt = 8;
  public static final int DssXmlAutoTextExecutionTime = 9;
  public static final int DssXmlAutoTextReport = 10;
  public static final int DssXmlAutoTextReportFilterDetails = 11;
  public static final int DssXmlAutoTextReportTemplateDetails = 12;
  public static final int DssXmlAutoTextReportExecutionTime = 13;
};
