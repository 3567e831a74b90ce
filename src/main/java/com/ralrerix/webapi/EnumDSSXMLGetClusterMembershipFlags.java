package com.ralrerix.webapi;

/**
 * Flags for get cluster membership call.
* 
 */
public interface EnumDSSXMLGetClusterMembershipFlags{
/**
* no flag
*/
	 public static final int DssXmlGetClusterMembershipFlag				=		0x0001;
}
