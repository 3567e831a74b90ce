/*
 * Attribute direction codes 0 to 4, as plain values; 4 names parent and children together and is
 * not the bit OR of 2 and 3.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAttributeDirection {
  public static final int DssXmlDirectionReserved = 0;
  public static final int DssXmlDirectionAttributeOnly = 1;
  public static final int DssXmlDirectionParent = 2;
  public static final int DssXmlDirectionChildren = 3;
  public static final int DssXmlDirectionParentAndChildren = 4;
};
