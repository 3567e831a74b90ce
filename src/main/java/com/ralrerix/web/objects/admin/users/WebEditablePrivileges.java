package com.ralrerix.web.objects.admin.users;

/**
The set of privileges for a user entity that the current user can edit. The
examples below assume the current user is a system administrator.
<br>
<ul>
<li>{@link WebPrivileges}</li>
</ul>
*/
public interface WebEditablePrivileges extends WebPrivileges {
	/**
	Grants a privilege of a specified type directly to the user. 

	<br><pre>
	For example, to grant "Add" to "John":
		WebEditablePrivileges p = john.getLocalPrivileges();
		p.grant(EnumDSSXMLPrivileges.DssXmlPrivilegesAdd);
	</pre>
	
	@param privilegeType Can be any DSSXML privilege constant defined in 
	&quot;EnumDSSXMLPrivileges&quot;.
	@return If the new privilege was not in the list, the method returns a
	reference to that new privilege. Otherwise, it returns a reference to the
	existing privilege that it then grants.
	*/
	WebPrivilegeEntry grant(int privilegeType);

	/**
	Revokes a privilege from the user by its type. 
	<br><pre>
	For example, to revoke "Add" from "John":
		WebEditablePrivileges p = john.getLocalPrivileges();
		p.revoke(EnumDSSXMLPrivileges.DssXmlPrivilegesAdd);
	</pre>
	
	@param privilegeType Can be any DSSXML privilege constant defined in 
	&quot;EnumDSSXMLPrivileges&quot;.
	@see WebEditablePrivileges#revokeAll
	*/
	void revoke(int privilegeType);

	/**
	Revokes a specified privilege from the user. To revoke a privilege by
	entering its ID value, use {@link #revoke(int)}.
	<br><pre>
	For example, to revoke &quot;Add&quot; from &quot;John&quot;:
		WebPrivileges p = john.getLocalPrivileges();
		WebPrivilegeEntry privilege = p.getItemByType(EnumDSSXMLPrivileges.DssXmlPrivilegesAdd);
		john.getLocalPrivileges().revoke(privilege);
	</pre>
	*/
	void revoke(WebPrivilegeEntry item);

	/**
	Revokes all local privileges from the user. 

	<br><pre>
	For example, to revoke every privilege from "John":
		WebEditablePrivileges p = john.getLocalPrivileges();
		p.revokeAll();
	</pre>
	
	@see WebEditablePrivileges#revoke
	*/

	void revokeAll();
}
