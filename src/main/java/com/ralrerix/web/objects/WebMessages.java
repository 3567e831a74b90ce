package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * An ordered block of Inbox messages; get takes a zero-based index up to size() - 1 and throws
 * IndexOutOfBoundsException outside it.
 */
public interface WebMessages {

	public WebMessage get(int index) throws IndexOutOfBoundsException;

	public int size();

	public boolean isEmpty();

	public Enumeration elements();

	public void removeFromInbox() throws WebObjectsException;

	/**
	 * Block size, start index and maximum count describe the window of messages fetched, while
	 * getMessageCount gives the messages held.
	 */
	public int getBlockSize();

	public int getStartMessageIndex();

	public int getMaxMessageCount();

	public int getMessageCount();

	public String getTimeZone();
	
	public void setStatus(int status) throws WebObjectsException;

	public int getSortBy();

	/**
	 * The one-argument sort leaves the direction to the implementation; isSortAsc reports the
	 * direction in effect.
	 */
	public void sort(int sortBy);

	public void sort(int sortBy, boolean asc);

	public boolean isSortAsc();
	/**
	 * Returns the number of Inbox messages saved by the current user.
	 * @return The number of Inbox messages.
	 * @throws WebObjectsException
	 */
	public int getSavedCount() throws WebObjectsException;
	
	/**
	 * Returns the number of specific messages saved in the Inbox.
	 * @param statusType the type of message status to count.
	 * @return The number of Inbox messages.
	 * @throws WebObjectsException
	 */
	public int getSavedCount(int statusType) throws WebObjectsException;

    /**
     * @return the <code>WebDisplayUnits</code> Returns the list of children under this unit.
     * @throws WebObjectsException
     */
     
    public WebDisplayUnits getChildUnits() throws WebObjectsException;

};
