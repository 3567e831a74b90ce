package com.ralrerix.webapi;

/**
 * OK is 0, and anything else means out of compliance.
 */
public interface EnumDSSXMLLicenseStatus {
	public static final int DssXmlLicenseStatusOK = 0;
	public static final int DssXmlLicenseStatusOutOfCompliance = 1;
}
