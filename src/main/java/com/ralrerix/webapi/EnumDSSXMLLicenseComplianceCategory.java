package com.ralrerix.webapi;

/**
 * Unknown takes 0, the default value of an int.
 */
public interface EnumDSSXMLLicenseComplianceCategory {
	public static final int DssXmlLicenseComplianceCategoryUnknown = 0;
	public static final int DssXmlLicenseComplianceCategoryCPU = 1;
	public static final int DssXmlLicenseComplianceCategoryNamedUsers = 2;
	public static final int DssXmlLicenseComplianceCategoryActivation = 3;
}
