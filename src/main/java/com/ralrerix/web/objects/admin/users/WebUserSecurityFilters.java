package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebProject;

/**
The collection of security filters of a user entity. Each security filter is
associated with a unique WebProject.
<br>
<ul>
<li>{@link WebUserServicesSource#getSecurityFilters}</li>
<li>{@link WebProject}</li>
<li>{@link WebUserEntity#getSecurityFilters}</li>
</ul>
*/
public interface WebUserSecurityFilters {
	/** 
	Adds a new security filter associated with a given 
	project. 
	@param securityfilter A WebMDSecurityFilter specifying the security filter to be added on the
	given project. 
	*/
	public void put(WebProject webProject, WebMDSecurityFilter securityfilter) throws IllegalArgumentException;
	
	
	/** Returns the security filter associated with a given project. */
	public WebMDSecurityFilter get(WebProject webProject);
	
	/** Removes the users' security filters on a given project. */
	public void remove(WebProject webProject);
	
	/** Removes all security filters for a given user. */
	public void clear();
	
	/** Returns an array of the projects used as keys in this collection. */
	public WebProject [] getKeys();
	
	/** Returns the number of the keys in this collection. */
	public int size();
}
