/*
 * Access entry kinds: 0 is reserved, 1 is an object entry and 2 is an audit entry.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAccessEntryType {
  public static final int DssAccessEntryTypeReserved = 0;
  public static final int DssAccessEntryTypeObject = 1;
  public static final int DssAccessEntryTypeAudit = 2;
};
