package com.ralrerix.web.objects;

/**
 * A list of message ID and message status pairs.
 */
public interface WebMessageStatusList {
	/**
	 * Adds one pair of Message ID and Message Status into message status list
	 * 
	 * @param messageID The ID of the message
	 * @param status The status for the message
	 */
	public void add(String messageID, int status);
	
	/**
	 * Clear all message status pairs in the message status list
	 */
	public void clear();
}
