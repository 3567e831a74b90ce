package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionContacts;
import com.ralrerix.web.objects.WebSubscriptionsFilter;

/**
Defines an interface to a specific user associated with a group or set of groups.
*/
public interface WebUser extends WebUserEntity {
	/**
	Indicates whether a user is enabled. A user who is disabled
	cannot log in to the system or any project contained within the Project
	source. Disabling a user is not the same as deleting the user. In the
	latter case, the user login information is discarded as well.

	@return True if a user is enabled to log in to the system.
	*/
	public boolean isEnabled();

	/**
	Enables the user to log in to the system or disables the user from logging 
	in. Disabling a user is not the same as deleting the user. In the
	latter case, the user login information is discarded as well.
	
	@param enable True to enable the user.
	@see #isEnabled
	*/
	public void setEnabled(boolean enable);

	/**
	Returns the RDBMS login information for the user.
	@return The WebRDBMSLoginInfo object for the user.
	@see #getStandardLoginInfo
	*/
	public WebRDBMSLoginInfo getRDBMSLoginInfo();

	/**
    Gets the name the user must use to log in. 
    @return The user's login.
    */
	public String getLoginName(); 
	
	/**
    Sets the name the user must use to log in.
    @param login The user's new login.
    */
	public void setLoginName(String login); 

	/**
	Gets the user's Windows NT login information.
	*/
	public WebNTLoginInfo getNTLoginInfo();

	/**
	Returns the standard password protection information for the user.
	
	@return The WebStandardLoginInfo object for the user.
	@see #getRDBMSLoginInfo
	*/
	public WebStandardLoginInfo getStandardLoginInfo();

	/**
	 * Returns the user's subscription contacts.
	 */
	public WebSubscriptionContacts getContacts() throws WebObjectsException;

	/**
	 * Returns the user's subscription addresses.
	 */
	public WebSubscriptionUserAddresses getAddresses() throws WebObjectsException;
    
    /** 
     * Returns the user's subscriptions of the given type.
     */
    public SimpleList getSubscriptions(int iSubscriptionType) throws WebObjectsException;
    
    /**
    Same as getSubscriptions(int) above, except it restricts the subscriptions returned based
    on startat and maxcount.
    */
    public SimpleList getSubscriptions(int iSubscriptionType, int iMaxCount,int iStartAt) throws WebObjectsException;
    
    /**
    Returns the subscriptions matching the given filter, restricted based
    on startat and maxcount.
    */
    public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int iMaxCount,int iStartAt) throws WebObjectsException;
	
    /** Creates a personal folder for this user. */
    public void createProfile() throws WebObjectsException;
    
    /** 
    Deletes this user's personal folder.
    */
    public void deleteProfile() throws WebObjectsException;
    
    /** Returns the Users Profile Folder as a WebFolder. */
    public WebFolder getProfile() throws WebObjectsException;
    
    /** 
    Sets the new object ID for this object. This call must only be done with 
    great care. Calling this may cause the object no longer be addressable in 
    the factory.
    @param newID the new object ID
    */
    public void setNewObjectID(String newID);

}
