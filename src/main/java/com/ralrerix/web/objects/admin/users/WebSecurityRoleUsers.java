package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;

/**
Owned by a security role, the set of unique users or user groups
associated with a single role.
<br>
<ul>
<li>{@link WebUserServicesSource#getSecurityRoles}</li>
<li>{@link WebSecurityRole}</li>
</ul>
*/
public interface WebSecurityRoleUsers  {
	/** 
	Adds a user to a project's list of security role users (that is, users 
	in a project who are granted access to a security role). 
	@param project The project for which to add a security role user.
	@param user The user entity to add to the project.
	@throws WebObjectsException If the project is not found.
	*/
	public void addUser(WebProject project, WebUserEntity user) throws IllegalArgumentException, WebObjectsException;
	
	/** 
	Gets a list of users in a project who are granted access to the security
	role. 	
	@return An array of all security role users in the project. 
	*/
	public WebUserEntity[] getUsers(WebProject project) throws WebObjectsException;
	
	/** Removes all security role users for the role. */
	public void removeAllUsers() throws WebObjectsException;
	/** 
	 Removes all security role users in a project. 
	 @param project The project to remove security role users from.
	 */
	public void removeAllUsers(WebProject project) throws WebObjectsException;
	/** 
	Removes a security role user from a specified project. 
	@param project The project to which the user belongs.
	@param user The user to remove.
	*/
	public void removeUser(WebProject project, WebUserEntity user) throws WebObjectsException;
	
}
