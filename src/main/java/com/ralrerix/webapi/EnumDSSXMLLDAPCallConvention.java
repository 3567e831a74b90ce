package com.ralrerix.webapi;

/**
 * 0 is reserved, and the two conventions use 1 and 2.
 */
public interface EnumDSSXMLLDAPCallConvention {
	public static final int DssXmlLDAPCallConventionReserved = 0;
	public static final int DssXmlLDAPCallConventionCDecl = 1;
	public static final int DssXmlLDAPCallConventionStdCall = 2;
}
