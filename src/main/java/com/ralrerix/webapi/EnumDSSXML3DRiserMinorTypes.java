/*
 * Riser minor type bit flags, one power of two each from 0x1 to 0x8, which combine with OR.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DRiserMinorTypes {
  public static final int DssXml3DRiserMinorTypeBars = 0x00000001;
  public static final int DssXml3DRiserMinorTypePyramids = 0x00000002;
  public static final int DssXml3DRiserMinorTypeOctogans = 0x00000004;
  public static final int DssXml3DRiserMinorTypeCutCorner = 0x00000008;
};
