/*
 * Names the search scope bits 1, 2, 4 and 8; the all-objects value 31 is 1|2|4|8|16, so it also
 * sets the 16 bit, which no name here holds.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSearchScope.java

public interface EnumDSSXMLSearchScope{
  final static public int DssXmlSearchScopeReserved = 0;

  final static public int DssXmlSearchScopeStandaloneObjects = 1;

  final static public int DssXmlSearchScopeManagedObjects = 2;

  final static public int DssXmlSearchScopeRootedObjects = 4;

  final static public int DssXmlSearchScopeUnRootedObjects = 8;

  final static public int DssXmlSearchScopeScopeAllObjects = 31; 
};
