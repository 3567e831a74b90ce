/*
 * Attribute lock kinds: 0 is reserved, then none, custom and limit are 1 to 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAttributeLockType {
  public static final int DssXmlLockReserved = 0;
  public static final int DssXmlLockNone = 1;
  public static final int DssXmlLockCustom = 2;
  public static final int DssXmlLockLimit = 3;
};
