/*
 * Integer codes for the kinds of subscription contact. Each kind is a separate bit, so kinds can
 * be combined with bitwise OR and tested with AND.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLSubscriptionContactType {
  public static final int DssXmlSubscriptionContactTypeReserved = 0x00000000;
  public static final int DssXmlSubscriptionContactTypeContact = 0x00000001;
  public static final int DssXmlSubscriptionContactTypeContactCollection = 0x00000002;
  public static final int DssXmlSubscriptionContactTypeMSTRUser = 0x00000004;
  public static final int DssXmlSubscriptionContactTypeMSTRUserGroup = 0x00000008;
  public static final int DssXmlSubscriptionContactTypeLDAPUser = 0x00000010;
  public static final int DssXmlSubscriptionContactTypeDRL = 0x00000020;
  /**
   * 0x3f is the OR of the six single-bit values above (1+2+4+8+16+32 = 63), so it selects every
   * kind. The Count that follows equals those six.
   */
  public static final int DssXmlSubscriptionContactTypeAll = 0x0000003f;
  public static final int DssXmlSubscriptionContactTypeCount = 6;
}
