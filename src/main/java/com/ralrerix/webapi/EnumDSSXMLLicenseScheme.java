package com.ralrerix.webapi;

/**
 * Latest is -1, outside the numbered schemes 1 to 5.
 */
public interface EnumDSSXMLLicenseScheme {
	public static final int DssXmlLicenseSchemeLatest = -1;
	public static final int DssXmlLicenseScheme0701xx = 1;
	public static final int DssXmlLicenseScheme070202 = 2;
	public static final int DssXmlLicenseScheme070203 = 3;
	public static final int DssXmlLicenseScheme070204 = 4;
	public static final int DssXmlLicenseScheme070501 = 5;
}
