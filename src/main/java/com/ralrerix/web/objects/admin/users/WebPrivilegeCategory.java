package com.ralrerix.web.objects.admin.users;

/**
One of the logical categories of all the privileges.
Examples of categories: "Server", "Project", "Schema", etc.
<br>
<ul>
<li>{@link WebUserServicesSource#getPrivilegeCategories}</li>
<li>{@link WebPrivilegeEntry}</li>
<li>{@link WebPrivilegeCategories}</li>
</ul>
*/

public interface WebPrivilegeCategory {
	/** Returns an integer representing the category's type. */
	public int getType();
	
	/** 
	Returns the number of privileges included in this category.
	*/
	public int size();
	
	/** 
	Returns the privilege entry represented by an index value. These
	indices are arbitrary and may change without notice. 
	@param index An integer index used to extract an item from the list.
	*/
	public WebPrivilegeEntry get(int index);
	
	/** 
	Returns the privilege entry represented by a specifed type. 
	@param type An integer specifying the type of the desired privilege.
	*/
	public WebPrivilegeEntry getItemByPrivilegeType(int type);
	
	/** 
	Grants all the privileges in this category to the owning entity (user or
	group). 

	<br><pre>
   	For example, to grant all project privileges to "John": 
		WebPrivilegeCategories categories = userSource.getPrivilegeCategories(john);
		WebPrivilegeCategory category = categories.getItemByType(EnumDSSXMLPrivilegeCategories.DssXmlPrivilegeCategoryProject);		
		category.grant();
   	</pre>
   
   	@see WebPrivilegeCategory#revoke
	*/
	public void grant();
	
	/**
	Revokes all the privileges in this category from the owning entity (user or
	group). 
     
    <br><pre>
	For example, to revoke all project privileges for "John": 
		WebPrivilegeCategories categories = userSource.getPrivilegeCategories(john); 
		WebPrivilegeCategory category = categories.getItemByType(EnumDSSXMLPrivilegeCategories.DssXmlPrivilegeCategoryProject);
		category.revoke();
	</pre>
	
	@see WebPrivilegeCategory#grant
	*/
	
	public void revoke();
	
	/**
	Indicates whether all the privileges in this category are granted to the
	owning user or group. For a user, the local privileges (rather than the
	privileges inherited from the user's groups) determine the value returned.
	@see WebPrivilegeCategory#grant
	*/
    public boolean isGrantedLocally();
    
    /**
	Returns the name of the category. Examples include: "Project", "Server",
	"Application", etc.
	*/
    public String getName();
}
