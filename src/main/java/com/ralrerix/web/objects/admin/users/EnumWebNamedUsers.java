package com.ralrerix.web.objects.admin.users;

/**
Defines constants representing the named (default) users.
*/
public interface EnumWebNamedUsers {
	/** The default administrator user. */
	static final int Administrator = 1;

	/** The default group to which all users in the system belong. */
	static final int Everyone 	= 2;

	/** 
	The default user arising from logging in without providing a user name.
	*/
	static final int Public 	= 3;

	/** The default system administrators group. */
	static final int SystemAdmins = 4;

	/** 
	Monitors the health of the server but does not have access to data in 
	projects. 
	*/
	static final int SystemMonitors = 5;
}
