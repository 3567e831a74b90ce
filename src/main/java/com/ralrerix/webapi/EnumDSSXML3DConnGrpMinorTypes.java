/*
 * Minor type bit flags for connected groups, each a separate power of two: areas, ribbons and
 * steps.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DConnGrpMinorTypes {
  public static final int DssXml3DConnGrpMinorTypeAreas = 0x00000001;
  public static final int DssXml3DConnGrpMinorTypeRibbons = 0x00000002;
  public static final int DssXml3DConnGrpMinorTypeSteps = 0x00000004;
};
