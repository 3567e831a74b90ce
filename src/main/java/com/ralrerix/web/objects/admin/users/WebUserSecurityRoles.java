package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;

/**
The collection of security roles defined for a user per project.
<br>
<ul>
<li>{@link WebUserServicesSource#getSecurityRoles}</li>
<li>{@link WebProject}</li>
<li>{@link WebUserEntity#getSecurityRoles}</li>
</ul>
*/
public interface WebUserSecurityRoles {
	
	/** 
	Adds a new security role associated with the users for a given project. 
	@param ws A WebSecurityRole specifying the security role to be added on
	the given project. 
	@exception IllegalArgumentException The WebSecurityRole passed in is 
	null or invalid.
	@exception WebObjectsException The given project is not found.
	*/
	public void put(WebProject webProject, WebSecurityRole ws) 
		throws IllegalArgumentException, WebObjectsException;
	
	/** Returns the security role associated with the users for a given project. */
	public WebSecurityRole get(WebProject webProject) throws WebObjectsException;
	
	/** Removes the users' security role on a given project. */
	public void remove(WebProject webProject) throws WebObjectsException;
	
	/** Removes all security roles for the users. */
	public void clear() throws WebObjectsException;
	
	/** Returns an array of all keys, represented by WebProject objects, in this collection. */
	public WebProject [] getKeys() throws WebObjectsException;
	
	/** Returns the number of the keys in this collection. */
	public int size() throws WebObjectsException;
	
	/** 
	Adds a security role for the users for a given project.
	@param ws A WebSecurityRole specifying the security role to be added to 
	the given project.
	@exception IllegalArgumentException Security role(s) passed in is null, 
	or invalid.
	@exception WebObjectsException The given project is not found.
	*/
	public void addRole(WebProject webProject, WebSecurityRole ws) throws IllegalArgumentException, WebObjectsException;
	
	/** 
	Gets the security roles associated with the users for a given project. 
	@return a WebSecurityRole array 
	@param webProject The given WebProject object to get the security 
	roles for.		
	@exception WebObjectsException The given project is not found.
	*/
	public WebSecurityRole [] getRoles(WebProject webProject) throws WebObjectsException;
	
	/** 
	Removes a security role from the users for a given project. 
	@param ws The WebSecurityRole object to remove from the user group's 
	settings.
	@exception WebObjectsException The given project is not found.
	*/
	public void removeRole(WebProject webProject, WebSecurityRole ws) throws WebObjectsException;
	
	/** 
	Removes all security roles from the users for a given project. 	
	@exception WebObjectsException The given project is not found.
	*/
	public void removeAllRoles(WebProject webProject) throws WebObjectsException;
	
	/**	Removes all security roles on all projects. */
	public void removeAllRoles() throws WebObjectsException;

}
