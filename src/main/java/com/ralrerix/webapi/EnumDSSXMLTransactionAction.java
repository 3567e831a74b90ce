/*
 * Transaction action flags, one bit each (1, 2, 4), so several can be OR-ed together; 0 is
 * reserved.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLTransactionAction {
  public static final int DSSXMLTransactionActionReserved = 0x00000000;
  public static final int DSSXMLTransactionActionDisable = 0x00000001;
  public static final int DSSXMLTransactionActionHide = 0x00000002;
  public static final int DSSXMLTransactionActionMarkRequired = 0x00000004;
}
