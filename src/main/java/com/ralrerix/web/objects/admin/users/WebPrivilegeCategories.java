package com.ralrerix.web.objects.admin.users;

/**
The ordered, immutable collection of all privilege categories. The number of
categories can change with support for new features. 
Clients should not assume the privilege category types always run from 1 to
<code>size()</code>. See the example below:
<br><pre>
	WebPrivilegeCategories categories = userSource.getPrivilegeCategories(user);
	for(int i=0; i < categories.size(); i++) {
		System.out.println(categories.get(i).getName());
		System.out.println(categories.get(i).getType());
	}
</pre>

Each WebPrivilegeCategory contains a collection of privilege entries.
<ul><li>{@link WebPrivilegeCategory}</li></ul>
*/
public interface WebPrivilegeCategories
	 {
	
	/** Returns the number of privilege categories present in this collection. */
	int size();
	
	/** 
	Returns the privilege category represented by an index value. These
	indices are arbitrary and may change without notice. 
	@param index An integer index used to extract an item from the list.	
	*/
	WebPrivilegeCategory get(int index);

	/** 
	Returns the privilege category of the specified type. 
	@param type	An integer specifying the type of the desired category.
	*/
	WebPrivilegeCategory getItemByType(int type);
	
	/** Returns an integer array of the available privilege category types. */
	int [] getTypesAvailable();
}
