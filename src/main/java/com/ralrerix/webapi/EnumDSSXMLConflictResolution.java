/*
 * Conflict resolution codes 0 to 5 occupy the low four bits, and flag bits above them are OR-ed
 * on.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLConflictResolution
{
	public static final int DssXmlConflictNone = 0;

	public static final int DssXmlConflictExisting = 1;

	public static final int DssXmlConflictReplace = 2;

	public static final int DssXmlConflictEarlier = 3;

	public static final int DssXmlConflictLater = 4;

	public static final int DssXmlConflictKeepBoth = 5;

	/**
	 * The mask keeps the low four bits and so recovers the base code, e.g. ForceKeepBoth 0x15 &
	 * 0x0F = 5.
	 */
	public static final int DssXmlConflictMask = 0x0000000F;

	public static final int DssXmlConflictForce = 0x00000010;

	public static final int DssXmlConflictPreserveHidden = 0x00000020;

	/**
	 * Equals 0x10 | 5 = 0x15, i.e. 21; ForceReplace below is 0x10 | 2 = 0x12, i.e. 18.
	 */
	public static final int DssXmlConflictForceKeepBoth = (DssXmlConflictForce | DssXmlConflictKeepBoth);

	public static final int DssXmlConflictForceReplace = (DssXmlConflictForce | DssXmlConflictReplace);
}
