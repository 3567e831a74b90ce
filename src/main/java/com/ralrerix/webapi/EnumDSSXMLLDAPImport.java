package com.ralrerix.webapi;

/**
 * The forced variants, 2 and 3, sit after the plain choices.
 */
public interface EnumDSSXMLLDAPImport {
	public static final int DssXmlLDAPImportNotImport = 0;
	public static final int DssXmlLDAPImportImport = 1;
	public static final int DssXmlLDAPImportForceNotImport = 2;
	public static final int DssXmlLDAPImportForceImport = 3;
}
