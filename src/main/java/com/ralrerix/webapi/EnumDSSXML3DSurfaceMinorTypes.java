/*
 * Surface minor type bit flags with values 1, 2 and 4, each a separate bit.
 */
package com.ralrerix.webapi;

public interface EnumDSSXML3DSurfaceMinorTypes {
  public static final int DssXml3DSurfaceMinorTypeSurface = 0x00000001;
  public static final int DssXml3DSurfaceMinorTypeWithSides = 0x00000002;
  public static final int DssXml3DSurfaceMinorTypeHoneycomb = 0x00000004;
};
