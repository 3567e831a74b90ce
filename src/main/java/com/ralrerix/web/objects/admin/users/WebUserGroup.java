package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.Scrollable;

/**
This interface represents a server entity that can contain multiple users.
<br>
<br>
See also {@link WebUser}
<br>
<ul>
<li>{@link WebUserServicesSource#getNamedUser}</li>
<li>{@link #getMembers}</li>
<li>{@link WebUserList}</li>
<li>{@link #getTotalChildCount}</li>
</ul>

*/
public interface WebUserGroup extends WebUserEntity, Scrollable {
	/**
	Gets a user group's list of members.
	@see #getTotalChildCount
	@see WebUserList
	*/
	public WebUserList getMembers();
	
	/** 
	Returns the recursive count of all children of the user group.
	@see #getMembers
	@see WebUserList
	*/
	public int getTotalChildCount();
}
