package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebContactsSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;

/**
Defines an interface to the user's object services.
<br>
<ul>
<li>{@link WebContactsSource}</li>
</ul>
*/
public interface WebUserServicesSource {
	/** 
	Returns a duplicated copy of the user or group passed into the method. 
	@param user The user to be duplicated.
	*/
	public WebUserEntity duplicateUser(WebUserEntity user) throws WebObjectsException;
	
	/**
    Gets one of the predefined users or groups as a user entity (user or group). 
    For more information on predefined users, see EnumWebNamedUsers.
	@param utype A constant defined in EnumWebNamedUsers, 
	such as &quot;EnumWebNamedUsers.Administrator&quot;.
	@see WebUser
	@see WebUserGroup
	@see EnumWebNamedUsers
	*/
	public WebUserEntity getNamedUser(int utype) throws WebObjectsException;
	
	/** Gets all security filters associated with a given project. */
	public WebMDSecurityFilter[] getSecurityFilters(WebProjectInstance projinst) throws WebObjectsException;
	
	/** 
	Returns a WebUserSearch object that can be used to find specific users
	according to their attributes including project, security role, and security
	filters. 
	@see WebUserSearch
	*/
	public WebUserSearch getNewUserSearchObject();
	
	/** 
	Gets all privilege categories for the given user entity. Note: Each privilege 
	category contains a collection of privileges. 
	@see WebPrivilegeCategories
	@see #getSecurityRoles
	*/

	public WebPrivilegeCategories getPrivilegeCategories(WebUserEntity ue) throws WebObjectsException;
	
	/** 
	Gets all privilege categories associated with a given security role. 
	@see WebPrivilegeCategories
	@see #getSecurityRoles
	*/
	public WebPrivilegeCategories getPrivilegeCategories(WebSecurityRole sr) throws WebObjectsException;
	
	/** Gets the security roles defined. */
	public WebSecurityRole[] getSecurityRoles() throws WebObjectsException;
	
	/** 
	Gets the contacts source for the current objects source.
	@see WebContactsSource	
	*/
	public WebContactsSource getContactsSource();
	
	}
