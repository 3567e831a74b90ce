package com.ralrerix.webapi;

public interface EnumDSSXMLLDAPVendor {
	public static final int DssXmlLDAPVendorOthers = 0;
	public static final int DssXmlLDAPVendorNovell = 1;
	public static final int DssXmlLDAPVendorADS = 2;
	public static final int DssXmlLDAPVendorSunOne = 3;
	/**
	 * This shares 3 with SunOne, so a switch cannot list both as case labels.
	 */
	public static final int DssXmlLDAPVendoriPlanet = 3;
	public static final int DssXmlLDAPVendorIBM = 4;
	public static final int DssXmlLDAPVendorOpenLDAP = 5;
	public static final int DssXmlLDAPVendorHPUX = 6;
}
