/*
 * Lists SQL function type codes as consecutive ints 0 through 5, one name per value, with 0 named
 * Reserved rather than a real type.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLSQLType.java

public interface EnumDSSXMLSQLType{
  final static public int DssXmlFunctionSQLTypeReserved = 0;

  final static public int DssXmlFunctionSQLTypeAggregation = 1;

  final static public int DssXmlFunctionSQLTypeLogic = 2;

  final static public int DssXmlFunctionSQLTypeArithmetic = 3;

  final static public int DssXmlFunctionSQLTypeComparison = 4;

  final static public int DssXmlFunctionSQLTypeRelative = 5; 
};
