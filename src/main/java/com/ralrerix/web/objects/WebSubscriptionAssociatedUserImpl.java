/*
 * Holds one associated user's ID and name, fixed at construction, plus an ACL value and sub-type
 * that setters can change later; the parse handler fills both from server XML.
 */
package com.ralrerix.web.objects;

class WebSubscriptionAssociatedUserImpl implements WebSubscriptionAssociatedUser {
	
	/**
	 * Stays 0 until setACL is called.
	 */
	private int _acl = 0;
	private String _id;
	private String _name;
	private int _subType;

	WebSubscriptionAssociatedUserImpl(String id, String name) {
		_id = id;
		_name = name;
	}
	
	public int getACL() {
		return _acl;
	}

	public void setACL(int acl) {
		_acl = acl;
	}

	public String getUserId() {
		return _id;
	}

	public String getUserName() {
		return _name;
	}

	public int getUserSubType() {
		return _subType;
	}

	public void setUserSubType(int subType) {
		_subType = subType;
	}

}
