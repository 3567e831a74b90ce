/*
 * Bit flags for descendant selection that combine with OR; Self plus After, for instance, is 0x6,
 * and Leaves or the absolute-distance bit can be added on top.
 */
package com.ralrerix.webapi;

public interface EnumDSSMDXDescendantsFlag {
  public static final int DssDescendantFlagBefore = 0x00000001;
  public static final int DssDescendantFlagSelf = 0x00000002;
  public static final int DssDescendantFlagAfter = 0x00000004;
  public static final int DssDescendantFlagLeaves = 0x00000008;
  public static final int DssDescendantDistanceAbsolute = 0x00000010;
};
