/*
 * Names three section element kinds as 1, 2 and 3; no name uses 0.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSectionElementType.java

public interface EnumDSSXMLSectionElementType{
  final static public int DssSectionElementTemplate = 1;
	
	final static public int DssSectionElementFieldGroup = 2;
	
	final static public int DssSectionElementSubReport = 3;
};
