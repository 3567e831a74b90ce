/*
 * Access right bit flags, with one bit for each of the eight basic rights.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLAccessRightFlags {
  public static final int DssXmlAccessRightBrowse = 0x00000001;
  public static final int DssXmlAccessRightUseExecute = 0x00000002;
  public static final int DssXmlAccessRightRead = 0x00000004;
  public static final int DssXmlAccessRightWrite = 0x00000008;
  public static final int DssXmlAccessRightDelete = 0x00000010;
  public static final int DssXmlAccessRightControl = 0x00000020;
  public static final int DssXmlAccessRightUse = 0x00000040;
  public static final int DssXmlAccessRightExecute = 0x00000080;
  /**
   * The OR of all eight low bits, 0x01 through 0x80.
   */
  public static final int DssXmlAccessRightFullControl = 0x000000FF;
  /**
   * Bit 29 lies outside the 0xFF full-control mask, so granting full control does not set it.
   */
  public static final int DssXmlAccessRightInheritable = 0x20000000;
};
