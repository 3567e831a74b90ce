/*
 * Declares inbox operations for a session: listing with flags, paging and a filter, then saving,
 * removing, renaming, duplicating and checking messages. Every call except the listing call names
 * its message by an ID string. Default constants sit beside the calls they are named after.
 */
package com.ralrerix.webapi;

/**
 * DSSInbox Class
 *
 */
public interface IDSSXMLInbox
{
	/**
	 * These four defaults line up one for one with the GetInboxMessages parameters after
	 * sessionState.
	 */
	final public static int DEFAULT_GetInboxMessages_inboxFlags = 1;	
	final public static int DEFAULT_GetInboxMessages_blockBegin = 1;
	final public static int DEFAULT_GetInboxMessages_blockCount = -1;
	final public static String DEFAULT_GetInboxMessages_inboxFilter = "";
		
	String GetInboxMessages(String sessionState, int inboxFlags, int blockBegin, int blockCount, String inboxFilter) throws MSTRWebAPIException;
	
	String RemoveFromInbox(String sessionState, String messageID, int inboxFlags) throws MSTRWebAPIException;
	
	final public static String DEFAULT_RemoveFromInbox_inboxFilter = "";
		
	final public static int DEFAULT_RemoveFromInbox_inboxFlags = 1;
	
	final public static int DEFAULT_SaveToInbox_inboxFlags = 5;
	
	final public static int DEFAULT_SaveToInbox_stateID = -1;
	
	/**
	 * Takes the flag and stateID values that the DEFAULT_SaveToInbox constants above supply, and
	 * returns nothing.
	 */
	void SaveToInbox(String sessionState, String messageID, int flag, int stateID) throws MSTRWebAPIException;

	void SetMessageStatus(String sessionState, String bstrMessageID) throws MSTRWebAPIException;
	
	void UpdateMessageDisplayName(String sessionState, String messageID, String displayName) throws MSTRWebAPIException;
	
	boolean IsMessageSaved(String sessionState, String messageID) throws MSTRWebAPIException;
	
	String RemoveInboxMessage(String sessionState, String messageID, int flag) throws MSTRWebAPIException;
	
	String DuplicateMessage(String sessionState, String bstrMessageID) throws MSTRWebAPIException;
	
	/**
	 * The longer form adds an owner ID and an int enable argument; both forms return a String.
	 */
	String DuplicateMessage(String sessionState, String bstrMessageID, String bstrOwnerID, int enable) throws MSTRWebAPIException;
	
}
