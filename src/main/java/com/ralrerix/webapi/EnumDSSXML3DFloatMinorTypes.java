/*
 * Two minor type flags for floating 3D charts: cubes and spheres.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DFloatMinorTypes {
  public static final int DssXml3DFloatMinorTypeCubes = 0x00000001;
  public static final int DssXml3DFloatMinorTypeSpheres = 0x00000002;
};
