package com.ralrerix.web.objects.admin.users;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebObjectInfo;

/**
A security role is an association of a name with a set of privileges and
the users it is assigned to.
<br>
<ul>
<li>{@link WebUserServicesSource#getSecurityRoles}</li>
<li>{@link WebSecurityRoleUsers}</li>
<li>{@link WebUserEntity#getSecurityRoles}</li>
</ul>
*/
public interface WebSecurityRole extends WebObjectInfo,Persistable
	{
	/** Gets the list of privileges allowed for the role. */
	
	public WebEditablePrivileges getPrivileges();
	
	/** Gets the set of distinct security role users defined for a role. */
	
	public WebSecurityRoleUsers getSecurityRoleUsers();
}
