/*
 * Names search match types from -1 to 5; BeginWithPhrase (3) is declared before Exactly (2), so
 * rely on the values and not the order, and -1 marks the search type as unused.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSearchTypes.java

public interface EnumDSSXMLSearchTypes{
  final static public int DssXmlSearchTypeNotUsed = -1;

  final static public int DssXmlSearchTypeContainsAnyWord = 0;

  final static public int DssXmlSearchTypeBeginWith = 1;

  final static public int DssXmlSearchTypeBeginWithPhrase = 3;

  final static public int DssXmlSearchTypeExactly = 2;

  final static public int DssXmlSearchTypeContains = 4;

  final static public int DssXmlSearchTypeEndWidth = 5; 
};
