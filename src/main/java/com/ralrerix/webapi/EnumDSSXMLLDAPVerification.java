package com.ralrerix.webapi;

/**
 * Verification is by bind or by password compare.
 */
public interface EnumDSSXMLLDAPVerification {
	public static final int DssXmlLDAPVerificationBind = 1;
	public static final int DssXmlLDAPVerificationPasswordCompare = 2;
}
