/*
 * Two integer codes: a control target of document type (0) or dataset type (1).
 */
package com.ralrerix.webapi;

public interface EnumDSSControlTargetType {
  public static final int DssControlTargetTypeDocument = 0;
  public static final int DssControlTargetTypeDataset = 1;
}
