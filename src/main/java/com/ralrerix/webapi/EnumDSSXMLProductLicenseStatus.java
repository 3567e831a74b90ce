package com.ralrerix.webapi;

/** EnumDSSXMLProductLicenseStatus
 * Status of a license for a RalreRix product
 */

public interface EnumDSSXMLProductLicenseStatus {
	/**
	 * The sign carries the restriction. Zero and positive values are unrestricted, and negative
	 * values are restricted. For example, EvaluationNotExpired is 2 and EvaluationExpired is -2.
	 */
	public static final int DssXmlProductLicenseStatusFullyActive = 0; // no restrictions
	public static final int DssXmlProductLicenseStatusNotActiveNotExpired = 1; // no restrictions but will expire in time
	public static final int DssXmlProductLicenseStatusNotActiveExpired = -1; // restricted, cannot be reinstalled
	public static final int DssXmlProductLicenseStatusEvaluationNotExpired = 2; // evaluation but will expire in time
	public static final int DssXmlProductLicenseStatusEvaluationExpired = -2; // expired, restricted, can be reinstalled
	public static final int DssXmlProductLicenseStatusNotLicensed = -3; // not licensed at all, restricted, can be reinstalled
}
