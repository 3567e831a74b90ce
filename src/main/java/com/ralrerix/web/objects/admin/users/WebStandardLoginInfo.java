package com.ralrerix.web.objects.admin.users;

import java.util.Date;

/**
An interface encapsulating the password protection related properties of a
user.
<br>
<ul>
<li>{@link WebUser#getStandardLoginInfo}</li>
</ul>
*/
public interface WebStandardLoginInfo {
	/**
	Sets the user password.
	@param password User's new password.
	*/
	public void setPassword(String password);
	/**
	Determines whether a user may change own password.
	*/
	public boolean isPasswordModifiable();
	/**
	Allows or disallows a user to change own password.
	@param modifiable True permits a user to change own password.
	*/
	public void setPasswordModifiable(boolean modifiable);
	/**
	Determines whether a user's password expires after a specified number of 
	days.
	*/
	public boolean getPasswordExpiresAutomatically(); 
	/**
	Sets whether a user's password expires after a specified number of days.
	@param expires True to let the password expire after the number of days
	set by {@link #setPasswordExpirationFrequency}.
	*/
	public void setPasswordExpiresAutomatically(boolean expires);
	/**
	Gets the date and time the password will expire.
	*/
	public Date getPasswordExpirationDate();
	/**
	Sets a new date and time for a user's password to expire.
	@param expiration Date and time to change a password.
	*/
	public void setPasswordExpirationDate(Date expiration);
	/**
	Determines if a user is required to use a new password when logging in.
	*/
	public boolean getRequiresNewPassword();
	/**
	Requires a user to use a new password when logging in.
	
	@param requiresNewPassword True requires a user to use a new password
	when logging in. 
	*/
	public void setRequiresNewPassword(boolean requiresNewPassword);
	/**
	Gets the number of days after which the user password expires.
	*/
	public int getPasswordExpirationFrequency();
	/**
	Returns true if standard authentication is allowed for the user.
	*/
	public boolean isStandardAuthAllowed();
	/**
	Allows standard authentication for a user.
	@param allowed True allows a user to use standard authentication 
	to log in.
	*/
	public void setStandardAuthAllowed(boolean allowed);
	/**
	Sets the number of days after which the user password expires.
	@param frequency Number of days after which a user's password expires.
	*/
	public void setPasswordExpirationFrequency(int frequency);
}
