package com.ralrerix.webapi;

/** EnumDSSXMLPrivilegeUpdateTypes
 * Specifies the version in which the privilege was introduced
 */

public interface EnumDSSXMLPrivilegeUpdateTypes {
	/**
	 * Each release is a single bit, so several releases can be combined in one mask. None (0) sets
	 * no bits, and 0x20 is 32.
	 */
	public static final int DssXmlPrivilegeUpdateNone = 0x0; // Not introduced in any 9.x release
	public static final int DssPrivilegeUpdateIntroducedIn90 = 0x1; // Introduced in 90
	public static final int DssPrivilegeUpdateIntroducedIn901 = 0x2; // Introduced in 901
	public static final int DssPrivilegeUpdateIntroducedIn902 = 0x4; // Introduced in 902
	public static final int DssPrivilegeUpdateIntroducedIn921 = 0x8; // Introduced in 921
	public static final int DssPrivilegeUpdateIntroducedIn931 = 0x10; // Introduced in 931
	public static final int DssPrivilegeUpdateIntroducedIn10 = 0x20; // Introduced in 10
	/**
	 * In a Java int, 0xffffffff is -1 with all 32 bits set, so it contains every release flag
	 * above.
	 */
	public static final int DssPrivilegeUpdateAll = 0xffffffff;
}
