package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebMessages;

/**
 * The InboxBean provides application functionality for common Inbox-related tasks.
 */
public interface InboxBean extends WebBean {

	/**
	 * Returns all messages in the Inbox.
	 */
	WebMessages getWebMessages() throws WebBeanException;

	/**
	 * Returns the flags for the Inbox.
	 */
	public int getInboxFlags();

	/**
	 * Sets the flags for the Inbox.
	 */
	public void setInboxFlags(int flags);

	/**
	 * Removes a message from the Inbox.
	 * @param msgID The ID of the message to be removed
	 */
	void removeInboxMessage(String msgID) throws WebBeanException;

	/**
	 * Saves a support file to the Inbox.
	 * @param fileID The ID of the file
	 * @param days The number of days the message lasts before it expires 
	 */
	public void saveToInbox(String fileID, int days) throws WebBeanException;

	/**
	 * Saves a support file to the Inbox indefinately
	 * @param fileID The ID of the file
	 */
	public void saveToInbox(String fileID) throws WebBeanException;

	/**
	 * Returns whether the given file is saved in the Inbox.
	 */
	public boolean isSavedInInbox(String fileID)
		throws WebBeanException;

	/**
	 * Gets the sort field. This is used to sort messages in the Inbox. 
	 * The field is a column that partially identifies a message. Sort fields
	 * include name, type, size, and others (see {@link EnumWebDisplayUnitCompositeFields}).
	 */
	public int getSortField();

	/**
	 * Sets the sort field.
	 */
	public void setSortField(int sortField);

	/**
	 * Specifies whether messages appear in ascending (alphabetical) order.
	 */
	public boolean isSortAscending();

	/**
	 * Sets the order of sorting for messages to ascending (alphabetical) or descending.
	 */
	public void setSortAscending(boolean sortAsc);
	
	/**
     * Renames the message currently marked as editable.
     * 
     * @param newName new name of the message.
     *  
     * @throws WebBeanException if unable to rename the object.
     */
	public void rename(String newName) throws WebBeanException;    

   /**
     * Set the message to be renamed.
     * If input is null all messages will be marked as non-editable.
     * 
     * @param messageId - id of the message to be set editable (can be null).
     */
    public void setRenameEditable(String messageId);

   /**
     * Cancels editing message rename.
     */
    public void cancelRename();

   /**
     * Returns a message ID that can be renamed.
     * 
     * @return null if no message is editable.
    */
    public String getRenameEditable();
}
