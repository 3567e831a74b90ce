/*
 * Names the content, page header and page footer section trees as 1, 2 and 3; no name uses 0.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSectionTreeType.java

public interface EnumDSSXMLSectionTreeType{
  final static public int DssXmlSectionTreeTypeContent = 1;
	
	final static public int DssXmlSectionTreeTypePageHeader = 2;
	
	final static public int DssXmlSectionTreeTypePageFooter = 3;
};
