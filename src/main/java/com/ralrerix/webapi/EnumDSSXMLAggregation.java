/*
 * Aggregation codes, one value each from 0 (reserved) to 5; first and last come in pairs for fact
 * and for relationship scope.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAggregation {
  public static final int DssXmlAggregationReserved = 0;
  public static final int DssXmlAggregationNormal = 1;
  public static final int DssXmlAggregationFirstInFact = 2;
  public static final int DssXmlAggregationLastInFact = 3;
  public static final int DssXmlAggregationFirstInRelationship = 4;
  public static final int DssXmlAggregationLastInRelationship = 5;
};
