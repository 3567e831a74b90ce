package com.ralrerix.web.objects;

import com.ralrerix.utils.StringKey;
import com.ralrerix.utils.serialization.Persistable;

/**
 * Shared base for the parts of a subscription such as contacts and content; the metadata may be
 * partly loaded until populate is called.
 */
public interface WebSubscriptionComponent extends Persistable, StringKey {
	/**
	 * Obtains the name of the subscription component.
	 * 
	 * @return The name of the subscription component.
	 */
	public String getName();
	
	/**
	 * Obtains the description of the subscription component.
	 * 
	 * @return The description of the subscription component.
	 */
	public String getDescription();
	
	/**
	 * Obtains the GUID of the subscription component.
	 * 
	 * @return The GUID of the subscription component.
	 */
	public String getID();
	
	/**
	 * Obtains the specific type of subscription component.
	 * 
	 * @return The specific type of subscription component.
	 */
	public int getType();
	
	/**
	 * Returns the WebSessionInfo object that isolates the current user
	 * session.
	 * 
	 * @return The WebSessionInfo object that isolates the current user
	 * session.
	 */
	public WebSessionInfo getSessionInfo();
	
	/**
	 * Checks if the metadata for this subscription component is completely
	 * retrieved.
	 * 
	 * @return <code>true</code> if the metadata for this subscription
	 *         component is completely retrieved; <code>false</code>
	 *         otherwise.
	 */
	public boolean isPopulated();
	
	/**
	 * Retrieves all currently unretrieved metadata about this subscription
	 * component.
	 * 
	 * @throws WebObjectsException
	 *             An error occurred populating this subscription component.
	 */
	public void populate() throws WebObjectsException;
}
