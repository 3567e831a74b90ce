package com.ralrerix.web.objects.admin.users;

import java.util.Enumeration;

/**
This interface represents a generic list of users or user groups.
*/
public interface WebUserList {
	/** Returns the number of items in this list. */
	public int size();
	
	/** 
	Assesses whether this list contains a specified user or group object.
	*/
	public boolean contains(WebUserEntity user);
	
	/** 
	Returns an enumeration of the items in this list. 
	@see #next
	*/
	public Enumeration elements();
	
	/** 
	Returns the next item of the given enumeration. 
	@see #elements
	*/
	public WebUserEntity next(Enumeration elements);
	
	/** 
	Indicates whether items can be added to or removed from the user list.
	@see WebUserList#add
	*/
	public boolean isUpdatable();
	
	/** 
	Adds a user object to the collection. isUpdatable() will have
	to return true prior to calling this method.
	@see #remove
	@param user The user to add to the collection of users.
	*/
	public void add(WebUserEntity user);
	/** 
	Removes a user from the collection. isUpdatable() will have to return
	true prior to calling this method.
	@see #add
	@param user The user to remove from the collection of users.
	*/
	public void remove(WebUserEntity user);
	/** 
	Removes all users from the collection. isUpdatable() will have
	to return true prior to calling this method.
	*/
	public void clear();
}
