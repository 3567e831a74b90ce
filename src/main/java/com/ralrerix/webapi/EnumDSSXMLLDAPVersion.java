package com.ralrerix.webapi;

/**
 * The only version defined, V3, maps to 0.
 */
public interface EnumDSSXMLLDAPVersion {
	public static final int DssXmlLDAPVersionV3 = 0;
}
