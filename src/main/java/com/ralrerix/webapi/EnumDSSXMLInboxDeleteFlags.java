package com.ralrerix.webapi;

public interface EnumDSSXMLInboxDeleteFlags {
	public static final int DssXmlInboxDeleteReserved = 0;
	public static final int DssXmlInboxDeleteKeepInWorkingSet = 4096;
	public static final int DssXmlInboxDeleteOnlyFromWorkingSet = 8192;
	/**
	 * This shares 4096 with KeepInWorkingSet, so the two cannot be told apart.
	 */
	public static final int InboxDeleteFlagsRetainWorkingSetMessage = 4096;
	public static final int DssXmlInboxDeleteOnlyGetJobList = 32768;
}
