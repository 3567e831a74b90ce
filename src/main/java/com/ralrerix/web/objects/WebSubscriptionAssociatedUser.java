/*
 * Describes a user tied to an object by ID and name, with a settable ACL value and sub-type.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionAssociatedUser {

	public void setACL(int acl);
	public int getACL();
	
	public String getUserName();
	public String getUserId();
	
	public void setUserSubType(int userType);
	public int getUserSubType();
}
