package com.ralrerix.webapi;

/** EnumDSSXMLPieMinorTypes
Describes the different Pie Minor Types available for use.
**/

public interface EnumDSSXMLPieMinorTypes {
  /**
   * Each value is a distinct power of two, so several types can be OR-ed into one mask without
   * overlap. For example, Pies | MultipleRingPie = 1 | 8 = 9.
   */
  public static final int DssXmlPieMinorTypePies = 1;
  public static final int DssXmlPieMinorTypeRingPie = 2;
  public static final int DssXmlPieMinorTypeMultiplePies = 4;
  public static final int DssXmlPieMinorTypeMultipleRingPie = 8;
  public static final int DssXmlPieMinorTypeMultipleProp = 16;
  public static final int DssXmlPieMinorTypeMulPropRingPie = 32;
}
