/*
 * Two minor type flags for 3D scatter, with and without labels.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DScatterMinorTypes {
  public static final int DssXml3DScatterMinorTypeXYZ = 0x00000001;
  public static final int DssXml3DScatterMinorTypeXYZLabels = 0x00000002;
};
