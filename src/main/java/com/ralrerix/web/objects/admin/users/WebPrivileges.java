package com.ralrerix.web.objects.admin.users;

/**
The generic privileges interface. Contains only the read methods. To change the
contents of the collection, use the WebEditablePrivileges interface.
<br>
<ul>
<li>{@link WebEditablePrivileges}</li>
<li>{@link WebPrivilegeCategories}</li>
</ul>
<br>
<br>
In addition to being granted explicitly to a user, a user can inherit granted
privileges from the groups to which he belongs.
<br>
<pre>
	WebUser user = (WebUser)userList.get("John");
	if(user.getLocalPrivileges().includes(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles) == true) {
 		  WebPrivilegeEntry entry = user.getLocalPrivileges().getItemByType
		  (EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles);
    	  SimpleList privOrigins = entry.getOrigins();
 		for(int i = 0; i < privOrigins.size(); i++) {
    		WebPrivilegeOrigin pOrigin = (WebPrivilegeOrigin)privOrigins.get(i);
 		}
  	}
</pre>
*/
public interface WebPrivileges {
	/** 
	Indicates whether the collection contains the specified privilege,
	determined by the privilege's type.
	<br><pre>
	Example that determines whether &quot;John&quot; has Browse Files Privilege
		WebUser user = (WebUser)userList.get(&quot;John&quot;);
		if(user.getLocalPrivileges().includes(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles) == true) {
			WebPrivilegeEntry entry = user.getLocalPrivileges().getItemByType(EnumDSSXMLPrivileges.DssXmlPrivilegesBrowseFiles);	
			SimpleList privOrigins = entry.getOrigins();  	
			for(int i = 0; i < privOrigins.size(); i++) {
				WebPrivilegeOrigin pOrigin = (WebPrivilegeOrigin)privOrigins.get(i);
				...
			}
		}
	</pre>
	@param privilegeTypeID The privilege constant, which is defined in the 
	EnumDSSXMLPrivileges interface. For example, 
	&quot;EnumDSSXMLPrivileges.DssXmlPrivilegesAdd&quot;.
	@see WebEditablePrivileges#grant
	@see WebEditablePrivileges#revoke
	*/
	public boolean includes(int privilegeTypeID);
	
	/** Returns the number of items from the privileges list. */
	public int size();
	
	/** 
	Returns the privilege represented by the specified index value.
	@param index An integer index used to extract an item from the privileges 
	list.
	@see WebPrivileges#size
	*/
	public WebPrivilegeEntry get(int index);
	
	/**
	Returns the privilege represented by the privilege type. To access a
	privilege by index number, use {@link #get}.
	*/
	public WebPrivilegeEntry getItemByType(int privilegeTypeID);
}
