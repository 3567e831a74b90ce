package com.ralrerix.webapi;

/**
 * Kinds of ID, numbered from 0.
 */
public interface EnumDSSXMLIDType {
	public static final int DssXmlIDTypeDocumentID = 0;
	public static final int DssXmlIDTypeReportID = 1;
	public static final int DssXmlIDTypeMessageID = 2;
}
