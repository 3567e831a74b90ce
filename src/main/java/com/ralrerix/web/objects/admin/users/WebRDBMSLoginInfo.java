package com.ralrerix.web.objects.admin.users;

/**
Returned by {@link WebUser#getRDBMSLoginInfo}.
*/
public interface WebRDBMSLoginInfo
{
	/**
	Returns the login ID for a user's RDBMS connections.
	*/
	public String getRDBMSLogin();
	/**
	Assigns a login ID to a user for use with all the user's RDBMS connections.
	@param login User's new database login.
	*/
	public void setRDBMSLogin(String login);
	/**
	Assigns a password to a user for use with the user's database login.
	@param password User's new database password.
	*/
	public void setRDBMSPassword(String password);
}
