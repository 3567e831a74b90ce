package com.ralrerix.webapi;

public interface EnumDSSXMLChangeJournalCommandType
{
	/**
	 * Commands 1 to 4 act on the change journal; 0 is not a command.
	 */
	public static final int DssXmlChangeJournalCommandReserved = 0;

	/**
	 * Query for status of change journal
	 */
	public static final int DssXmlChangeJournalCommandQuery = 1;

	/**
	 * Enable change journal
	 */
	public static final int DssXmlChangeJournalCommandEnable = 2;

	/**
	 * Disable change journal
	 */
	public static final int DssXmlChangeJournalCommandDisable = 3;

	/**
	 * Purge change journal
	 */
	public static final int DssXmlChangeJournalCommandPurge = 4;
}
