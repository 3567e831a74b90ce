package com.ralrerix.webapi;

/** EnumDSSXMLProjectStatus
 * Status of a project source
 */

public interface EnumDSSXMLProjectStatus {
	/**
	 * Project Source is Offline (Not Started).
	 */
	public static final int DssXmlProjectStatusOffline = -1;
	/**
	 * Project Source is Offline (Loading).
	 */
	public static final int DssXmlProjectStatusOfflinePending = -2;
	/**
	 * Project Source is Offline (Stopped due to an error).
	 */
	public static final int DssXmlProjectStatusErrorState = -3;
	/**
	 * Project Source is Offline (Shutting Down).
	 */
	public static final int DssXmlProjectStatusOnlinePending = -4;
	/**
	 * Project Source is Active.
	 */
	public static final int DssXmlProjectStatusActive = 0;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusExecIdle = 1;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusRequestIdle = 2;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusMetadataIdle = 1;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusWarehouseIdle = 1;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusWHExecIdle = 4;
	/**
	 * Project Source is Idle.
	 */
	public static final int DssXmlProjectStatusFullIdle = 7;
}
