package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebProject;

/**
An interface representing a specific privilege. For 
example, "Browse files", "Create custom group", "Edit document", etc. 
Privileges can be granted to a user or group. 
<br>
<br>
In addition to being granted explicitly to a user, a user can inherit granted 
privileges from the groups to which he belongs.
<br>
<ul>
<li>{@link WebUserEntity#getLocalPrivileges}</li>
<li>{@link WebPrivilegeCategory#size}</li>
<li>{@link #getOrigins}</li>
<li>{@link WebPrivilegeOrigin}</li>
</ul>

<br>
The example below determines whether a privilege is granted directly to user 
&quot;John&quot;.
<br><pre>
   	WebUser user = (WebUser)userList.get("John");
 	if(user.getLocalPrivileges().includes(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles) == true) {
  		WebPrivilegeEntry entry = user.getLocalPrivileges().getItemByType (EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles);
     	SimpleList privOrigins = entry.getOrigins();
 		for(int i = 0; i < privOrigins.size(); i++) {
    		WebPrivilegeOrigin pOrigin = (WebPrivilegeOrigin)privOrigins.get(i);
     	}
  	}
</pre>
*/

public interface WebPrivilegeEntry {

	/**
	Gets whether the privilege is <b>effectively</b> granted for the user. Scope: Server level.
	@see #getOrigins
	@see #isGranted(WebProject)
	*/
	public boolean isGranted();
	
	/**
	Gets whether the privilege is <b>effectively</b> granted for the user. Scope: Project level. 
	If a project is specified, checks whether the privilege is granted within the specified project, otherwise checks globally.
	@see #getOrigins
	@see #isGranted()
	*/
	public boolean isGranted(WebProject project);
	
	/**
	Indicates whether the privilege itself is granted. This method differs from {@link #isGranted},
	which indicates which privileges are effectively granted to a user
	(that is, a combination of the user's own and the inherited privileges).
	*/
	public boolean isPrivilegeGranted(); 
	
	/**
	Indicates whether the privilege itself is granted for a specific project.
	This method differs from {@link #isGranted},
	which indicates which privileges are effectively granted to a user
	(that is, a combination of the user's own and the inherited privileges).
	*/
	public boolean isPrivilegeGranted(WebProject project);
	
	/**
	Gets whether the privilege is <b>explicitly</b> and <b>directly</b> granted
	to the user at server level.
	*/
	public boolean isGrantedLocally(); 
	
	/** Grants the privilege globally for the user.*/
	public void grant();
	
	/** 
	Revokes the privilege globally from the user. 
	@see WebPrivilegeEntry#isGrantedLocally
	*/ 
	public void revoke();
	
	/**
	Returns an integer representing the privilege's type. Each privilege 
	has a unique ID number.
	<br><pre>
	For example, to revoke all project privileges globally for "John":
		WebPrivilegeCategories categories = userSource.getPrivilegeCategories(john);
		WebPrivilegeCategory category = categories.getItemByType(EnumDSSXMLPrivilegeCategories.DssXmlPrivilegeCategoryProject);
	
		for(int i = 0; i < category.size(); i++) {
			WebPrivilegeEntry entry = category.get(i);
			if(entry.isGrantedLocally()) {
				entry.revoke();
			}
		}
	</pre>
	@see #getName
	*/
	public int getType();
	
	/**
	Returns, as a {@link com.ralrerix.web.objects.SimpleList SimpleList}, a list of one or more objects
	explaining why a user has or lacks a privilege. The list is ordered first with the
	privileges that were permitted or denied to the user directly. The list also
	includes the group privileges if the user does not have a direct
	permit or deny.
	<br><pre>
	The following code shows the explanation for the user entity, &quot;John&quot;
		WebUser user = (WebUser)userList.get(&quot;John&quot;);
		if(user.getLocalPrivileges().includes(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles) == true) {
			WebPrivilegeEntry entry = user.getLocalPrivileges().getItemByType (EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles);
			SimpleList privOrigins = entry.getOrigins();
				for(int i = 0; i < privOrigins.size(); i++) {
				WebPrivilegeOrigin pOrigin = (WebPrivilegeOrigin)privOrigins.get(i);
			}
		}
	</pre>
	*/
	
	public SimpleList getOrigins(); 
	
	/**
	Returns, as a {@link com.ralrerix.web.objects.SimpleList SimpleList}, a list of one or more objects
	explaining why a user has or lacks a privilege in the given project.
	@see #getOrigins
	@see #getType
	*/
	
	public SimpleList getOrigins(WebProject project);
	
		
	/**
	Returns the name of the privilege.
	@see WebPrivilegeEntry#getType
	*/
	
	public String getName(); 
	
	/**
	Returns a description of the privilege.
	@see WebPrivilegeEntry#getType
	@see WebPrivilegeEntry#getName
	*/
	
	public String getDescription();
}
