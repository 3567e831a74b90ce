package com.ralrerix.webapi;

public interface EnumDSSXMLLDAPPlatform {
	public static final int DssXmlLDAPPlatformReserved = 0;
	public static final int DssXmlLDAPPlatformWindows = 1;
	public static final int DssXmlLDAPPlatformSolaris = 2;
	/**
	 * This has the same value as Solaris, so a switch cannot list both as case labels.
	 */
	public static final int DssXmlLDAPPlatformUnix = 2;
	public static final int DssXmlLDAPPlatformAIX = 3;
	public static final int DssXmlLDAPPlatformLinux = 4;
	public static final int DssXmlLDAPPlatformHPUX = 5;
	/**
	 * This is one above the highest platform code, 5, so it can bound a range check.
	 */
	public static final int DssXmlLDAPPlatformLastOne = 6;
}
