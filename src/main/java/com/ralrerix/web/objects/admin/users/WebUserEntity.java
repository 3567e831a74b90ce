package com.ralrerix.web.objects.admin.users;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;

/**
The generic interface for all users and user groups. Defines an interface
to a server entity that can be associated with a project.
<br>
<pre>
	WebUserEntity user = userSource.getNamedUser(EnumWebNamedUsers.Administrator);
	String fn = user.getFullName();
</pre>
<ul>
<li>{@link #getAllPrivileges}</li>
<li>{@link #getLocalPrivileges}</li>
<li>{@link #isGroup}</li>
</ul>
*/
public interface WebUserEntity extends WebObjectInfo, Persistable {
	/**
	Gets the full name of the user or group. 
	@return Full name of the user.
	*/
	public String getFullName(); 
	/**
	Sets the full name of the user or group. 
	@param fullName The user's complete name.
	*/
	
	public void setFullName(String fullName);
		  
	/** Indicates whether this entity is a user group. */
	public boolean isGroup();
	
	/** 
	Gets the list of all parents the entity belongs to, where the entity can be a
	user or a group, and the list contains other groups that the entity inherits from.
	*/ 
	public WebUserList getParents();
	
	/** Gets all ancestor groups this user belongs to. */
	public WebUserGroup[] getAncestorGroups() throws WebObjectsException;
	/**
	Gets the privileges granted directly to the entity.

	See also {@link #getAllPrivileges} for the effective privileges.
	*/ 
	public WebEditablePrivileges getLocalPrivileges(); 
	
	/** 
	Retrieves the effective privileges, including the privileges that the entity inherited from the groups it belongs to.
	For each privilege, the reason why the privilege is granted can be obtained. For more information, see {@link WebPrivilegeEntry#getOrigins}
	@see #getLocalPrivileges
	@see WebPrivileges
	@see WebPrivilegeCategories
	@see WebPrivilegeEntry
	@see WebPrivilegeOrigin
	*/
	public WebPrivileges getAllPrivileges() throws WebObjectsException;
	
	/** 
	Gets the security filters associated with the user entity per project.
	@return WebUserSecurityFilters object.
	@see #getSecurityRoles
	*/
	public WebUserSecurityFilters getSecurityFilters() throws WebObjectsException;
	
	/** 
	Gets the security roles defined for the user entity per project.
	@return WebUserSecurityRoles object.
	@see #getSecurityFilters
	*/
	public WebUserSecurityRoles getSecurityRoles() throws WebObjectsException;
	
	/** 
	Returns an array of all the projects the user has access to.
	*/
	public WebProject[] getAccessibleProjects() throws WebObjectsException;
	
	/** 
	Returns LDAP Login properties for an LDAP directory. 
	@see WebLDAPLoginInfo
	*/
	public WebLDAPLoginInfo getLDAPLoginInfo();
	
	/**
	Returns Login properties for a Simple Security Plug-in.
	@see WebSimpleSecurityPluginLoginInfo
	*/
	public WebSimpleSecurityPluginLoginInfo getSimpleSecurityPluginLoginInfo();
	
	/**
	Returns a boolean value indicating whether the given user inherits
	security roles from the settings of a group.
	@param project The WebProject object for the project to check.
	@return true - if the given user inherits security roles from 
	a group, false - otherwise.
	@exception WebObjectsException If the project is not found.
	*/
	public boolean hasInheritedSecurityRoles(WebProject project) 
		throws WebObjectsException;

	/**	
	Returns the analysis quota applied to this user object for a specific
	project.
	@param project The WebProject object for the project on which the analysis quota
	is applied.
	@return The analysis quota applied to this user object.
	@throws WebObjectsException
	*/
	public String getAnalysisQuota( WebProject project )
		throws WebObjectsException;
	
	/** 
	Sets the analysis quota on this user for the given project. 
	@param sizeInBytes The integer number of bytes that this user can use
	on this project.
	@param project The WebProject object for the project to apply the analysis
	quota.
	@throws WebObjectsException
	*/
	public void setAnalysisQuota( int sizeInBytes, WebProject project)
		throws WebObjectsException;

	/** 
	Remove the quota information for this user on this project. 
	@param project
	@throws WebObjectsException
	*/	
	public void removeAnalysisQuota( WebProject project )
		throws WebObjectsException;	
}
