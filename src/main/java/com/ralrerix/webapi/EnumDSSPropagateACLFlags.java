/*
 * Bit flags for ACL propagation, held in a class; bit 0x2 has no name here.
 */
package com.ralrerix.webapi;

public class EnumDSSPropagateACLFlags {
  public static final int DssPropagateACLDirectChildren = 0x00000001;
  public static final int DssPropagateACLReplace = 0x00000004;
  public static final int DssPropagateACLPrecisely = 0x00000008;
};
