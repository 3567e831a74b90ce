package com.ralrerix.webapi;

/** EnumDSSXMLPolarMinorTypes
Describes the different Polar Minor Types available for use.
**/

public interface EnumDSSXMLPolarMinorTypes {
  /**
   * These are the only two polar minor types, numbered 1 and 2 in the same power-of-two pattern as
   * the pie minor types.
   */
  public static final int DssXmlPolarMinorTypePolarCoord = 1;
  public static final int DssXmlPolarMinorTypeDualAxisPolar = 2;
}
