/*
 * Cache state bit flags: each nonzero value is a separate power of two, so a status is an OR of
 * several and is tested with AND. For example, Ready plus Loaded plus Persisted is 0x31; zero
 * means no bits are set.
 */
package com.ralrerix.webapi;

public interface EnumDSSRWDCacheStates {
  public static final int DssRWDCacheStatusReserved = 0;
  public static final int DssRWDCacheStatusReady = 0x00000001;
  public static final int DssRWDCacheStatusProcessing = 0x00000002;
  public static final int DssRWDCacheStatusInvalid = 0x00000004;
  public static final int DssRWDCacheStatusExpired = 0x00000008;
  public static final int DssRWDCacheStatusLoaded = 0x00000010;
  public static final int DssRWDCacheStatusPersisted = 0x00000020;
  public static final int DssRWDCacheStatusInfoDirty = 0x00000040;
  public static final int DssRWDCacheStatusResultDirty = 0x00000080;
  public static final int DssRWDCacheStatusConvertedFromReport = 0x00000100;
  public static final int DssRWDCacheStatusForeign = 0x00000200;
};
