/*
 * Cube state bit flags: every value except the zero reserved one is a distinct power of two, so
 * states combine with OR and are tested with AND. For example, Active plus Loaded plus Ready is
 * 0x62, and (state & DssCubeReady) != 0 checks readiness.
 */
package com.ralrerix.webapi;

public interface EnumDSSCubeStates {
  public static final int DssCubeReserved = 0;
  public static final int DssCubeProcessing = 0x00000001;
  public static final int DssCubeActive = 0x00000002;
  public static final int DssCubePersisted = 0x00000004;
  public static final int DssCubeInfoDirty = 0x00000008;
  public static final int DssCubeDirty = 0x00000010;
  public static final int DssCubeLoaded = 0x00000020;
  public static final int DssCubeReady = 0x00000040;
  public static final int DssCubeLoadPending = 0x00000080;
  public static final int DssCubeUnloadPending = 0x00000100;
  public static final int DssCubePendingForEngine = 0x00000200;
  public static final int DssCubeImported = 0x00000400;
  public static final int DssCubeForeign = 0x00000800;
};
