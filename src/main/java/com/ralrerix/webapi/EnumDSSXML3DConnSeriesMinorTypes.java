/*
 * The same three flag values as the group variant, here for connected series: areas 1, ribbons 2,
 * steps 4.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DConnSeriesMinorTypes {
  public static final int DssXml3DConnSeriesMinorTypeAreas = 0x00000001;
  public static final int DssXml3DConnSeriesMinorTypeRibbons = 0x00000002;
  public static final int DssXml3DConnSeriesMinorTypeSteps = 0x00000004;
};
