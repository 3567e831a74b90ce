/*
 * Declares the operations on a session's message inbox: reading messages as XML or as objects,
 * removing, saving, duplicating and renaming them, and setting and reading their status. It also
 * holds settings that later calls read, such as flags, block range, sort order, delete flags and
 * replace-oldest. Settings must be set before the call that should use them.
 */
package com.ralrerix.web.objects;

public interface WebInboxSource
{
	public abstract int getInboxFlags();

	public abstract String getInboxMessagesAsXML() throws WebObjectsException;

	public abstract WebMessages getInboxMessages() throws WebObjectsException;

	public abstract WebMessageStatusList getMessageStatusList();

	public abstract void removeInboxMessage(String mid) throws WebObjectsException;

	public abstract void removeInboxMessages(String[] ids) throws WebObjectsException;

	public abstract void setInboxFlags(int i);

	public abstract void setBlockBegin(int i);

	public abstract void setBlockCount(int i);

	/**
	 * Takes no arguments; WebInboxSourceImpl sends the list returned by getMessageStatusList, so
	 * that list must be fetched and edited first.
	 */
	public abstract void setStatus() throws WebObjectsException;

	public abstract void saveToInbox(String msgID) throws WebObjectsException;

	public abstract void saveToInbox(String msgID, int desc) throws WebObjectsException;

	public abstract boolean isSavedInInbox(String msgID) throws WebObjectsException;

	public abstract int getSortBy();

	public abstract void setSortBy(int i);

	public abstract boolean isSortAsc();

	public abstract void setSortAsc(boolean b);

	public abstract String duplicateMessage(String mid) throws WebObjectsException;

	public abstract String duplicateMessage(String mid, int dupFlags) throws WebObjectsException;

	public abstract String duplicateMessage(String mid, String name, int dupFlags)
		throws WebObjectsException;
	
	/**
	 * In WebInboxSourceImpl, true makes a save that fails because the inbox is full remove the
	 * oldest message and retry once.
	 */
	public abstract void setReplaceOldestIfFull(boolean replace);
	
	public abstract boolean isReplaceOldestIfFull();
	
	public abstract void rename(String oldName, String newName) throws WebObjectsException;
	
	public abstract void setDeleteFlags(int mode);
	
	public abstract int getDeleteFlags();

}
