package com.ralrerix.webapi;

/**
 * 0 means plain text and 1 means SSL.
 */
public interface EnumDSSXMLLDAPServerSecureConnection {
	public static final int DssXmlLDAPServerSecureConnectionPlainText = 0;
	public static final int DssXmlLDAPServerSecureConnectionSSL = 1;
}
