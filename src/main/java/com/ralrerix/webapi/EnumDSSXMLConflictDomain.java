/*
 * Conflict domain codes numbered 0 to 7. All is just the next ordinal, 7, not a combination of the
 * others, so these codes are compared with ==.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLConflictDomain
{
	public static final int DssXmlConflictReserved = 0;

	public static final int DssXmlConflictExplicitObject = 1;

	public static final int DssXmlConflictFolder = 2;

	public static final int DssXmlConflictObjectType = 3;

	public static final int DssXmlConflictApplication = 4;

	public static final int DssXmlConflictSchema = 5;

	public static final int DssXmlConflictConfiguration = 6;

	public static final int DssXmlConflictAll = 7;
}
