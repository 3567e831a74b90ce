/*
 * Bit flags for source manipulation; the All mask 0xFFFF sets the low 16 bits and so includes all
 * three named flags.
 */
package com.ralrerix.webapi;

public interface EnumDSSSourceManipulationSchema {
  public static final int DssSourceManipulationTableKey = 0x00000001;
  public static final int DssSourceManipulationEntryLevel = 0x00000002;
  public static final int DssSourceManipulationLogicalSize = 0x00000004;
  public static final int DssSourceManipulationSchemaAll = 0x0000FFFF;
};
