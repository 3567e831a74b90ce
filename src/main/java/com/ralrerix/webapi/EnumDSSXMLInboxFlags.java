package com.ralrerix.webapi;

/**
 * Values 1 to 6 are consecutive codes, not bits, so they cannot be OR-ed together.
 */
public interface EnumDSSXMLInboxFlags {
	public static final int DssXmlInboxBrowsingInfo = 1;
	public static final int DssXmlInboxBrowsingDetail = 2;
	public static final int DssXmlInboxCurrentProject = 3;
	public static final int DssXmlInboxAllProjects = 4;
	public static final int DssXmlInboxKeepLatest = 5;
	public static final int DssXmlInboxKeepAsIs = 6;
}
