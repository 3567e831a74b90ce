package com.ralrerix.webapi;

/**
 * All is 3, which equals user 1 OR-ed with group 2.
 */
public interface EnumDSSXMLLDAPSynch {
	public static final int DssXmlLDAPSynchUser = 1;
	public static final int DssXmlLDAPSynchGroup = 2;
	public static final int DssXmlLDAPSynchAll = 3;
}
