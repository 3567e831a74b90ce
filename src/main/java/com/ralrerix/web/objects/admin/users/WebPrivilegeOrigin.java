package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebProject;

/**
Defines an interface to a privilege origin object representing how a certain
permission is granted or denied for a user.
<br><pre>
The following example shows the explanation for the user entity, &quot;John&quot;
	WebUser user = (WebUser)userList.get(&quot;John&quot;);
	if(user.getLocalPrivileges().includes(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles) == true) {
		WebPrivilegeEntry entry = user.getLocalPrivileges().getItemByType
			(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles);
		SimpleList privOrigins = entry.getOrigins();
		for(int i = 0; i < privOrigins.size(); i++) {
			WebPrivilegeOrigin pOrigin = (WebPrivilegeOrigin)privOrigins.get(i);
		}
	}
</pre>
<ul>
<li>{@link WebPrivilegeEntry#getOrigins}</li>
</ul>
*/
public interface WebPrivilegeOrigin {
	/**
	Returns the user or group from which the privilege originates.
	*/
	public WebUserEntity getUser();
	
	/**
	Returns the security role from which the privilege originates.
	*/
	public WebSecurityRole getRole();
	
	/**
	Returns whether the privilege origin is inherited.
	*/
	public boolean isInherited();
	
	/**
	Returns the project if the privilege is not a server level privilege, null
	if it is.
	*/
	public WebProject getProject();
}
