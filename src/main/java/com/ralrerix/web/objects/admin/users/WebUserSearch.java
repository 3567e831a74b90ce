package com.ralrerix.web.objects.admin.users;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebSearch;

/**
Represents a search for users in the metadata. These can be used to find the user(s) who:
<ul>
<li>have access to a specified project, and/or</li>
<li>have a given security filter or security role applied.</li>
</ul>
<br>
<ul>
<li>{@link WebSearch}</li>
<li>{@link WebUserServicesSource#getNewUserSearchObject}</li>
</ul>
*/
public interface WebUserSearch extends Persistable {
	/** Sets the restricted project to search. */
	public void setProject(WebProjectInstance projinst);
	/**
	 * Returns the project the search is restricted to.
	 */
	public WebProjectInstance getProject();
	
	/** Sets the restricted security filters to search. */
	public void setSecurityFilter(WebMDSecurityFilter securityfilter);
	/**
	 * Returns the security filter the search is restricted to.
	 */
	public WebMDSecurityFilter getSecurityFilter(); 
	
	/** Sets the restricted security roles to search. */
	public void setSecurityRole(WebSecurityRole securityrole);
	/**
	 * Returns the security role the search is restricted to.
	 */
	public WebSecurityRole getSecurityRole();
	
	/** For the remaining parameters of the search, use WebSearch. */
	public WebSearch getSearchObject();
	
	/** Returns the results of this search. */
	public WebUserEntity[] getResults() throws WebObjectsException;
	
	/** Clears all search criteria. */
	public void clear();
	
}
