/*
 * Holds bit-flag constants for saving a report; apart from DssXmlReportSaveAsDefault, each is a
 * distinct power of two from 1 up to 1048576, so callers combine them with | and test them with &.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLReportSaveAsFlags.java

public interface EnumDSSXMLReportSaveAsFlags{
  final static public int DssXmlReportSaveAsOriginalTemplate = 1;
	
	final static public int DssXmlReportSaveAsOriginalFilter = 2;
	
	final static public int DssXmlReportSaveAsWithAnswers = 4;
	
	/**
	 * 6 equals OriginalFilter (2) | WithAnswers (4), so (flags & DssXmlReportSaveAsDefault) != 0
	 * is true when either bit alone is set; test (flags & 6) == 6 to require both.
	 */
	final static public int DssXmlReportSaveAsDefault = 6;
	
	final static public int DssXmlReportSaveAsPruneAnswers = 8;
	
	final static public int DssXmlReportSaveAsDeclinePrompts = 16;
	
	final static public int DssXmlReportSaveAsOverWrite = 32;
	
	final static public int DssXmlReportSaveAsEmbedded = 64;
	
	final static public int DssXmlReportSaveAsModifyObjects = 128;
	
	final static public int DssXmlReportSaveAsEmbeddedFilter = 256;
	
	final static public int DssXmlReportSaveAsEmbeddedTemplate = 512;
	
	final static public int DssXmlReportSaveAsJustFilter = 1024;
	
	final static public int DssXmlReportSaveAsJustTemplate = 2048;
	
	final static public int DssXmlReportSaveAsWithPrompts = 4096;
	
	final static public int DssXmlReportSaveAsFilterWithPrompts = 8192;
	
	final static public int DssXmlReportSaveAsTemplateWithPrompts = 16384;
	
	final static public int DssXmlReportSaveAsClearCurrentElements = 32768;
	
	final static public int DssXmlReportSaveAs8iWarning = 65536;
	
	final static public int DssXmlReportSaveAsRemoveNonPrimaryNameTranslations = 131072;
	
  final static public int DssXmlReportSaveAsFromWeb = 262144;
  final static public int DssXmlReportSaveAsManaged = 524288;
  final static public int DssXmlReportSaveAsStandalone = 1048576;
};
