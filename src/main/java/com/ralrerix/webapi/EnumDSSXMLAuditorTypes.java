/*
 * Auditor option flags held in a class; 0 is the default, and bit 0x1 adds LDAP groups.
 */
package com.ralrerix.webapi;

public class EnumDSSXMLAuditorTypes {

	public static final int DssXmlAuditorDefault = 0;
	public static final int DssXmlAuditorIncludeLDAPGroups = 0x00000001;

}
