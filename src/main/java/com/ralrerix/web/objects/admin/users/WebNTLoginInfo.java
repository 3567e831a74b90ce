package com.ralrerix.web.objects.admin.users;

import com.ralrerix.web.objects.WebObjectsException;

/**
Windows NT login information of a user.
*/
public interface WebNTLoginInfo {
	/**
	Get a representation of the user's Windows NT SID.
	*/
	byte[] getWindowsNTSID();

	/**
	Set the user's Windows NT SID to a representation of the user's Windows NT SID.
	*/
	void setWindowsNTSID(byte[] windowsNTSID);

	/**
	Gets the Windows account name of the user.
	*/
	String getWindowsAccountName() throws WebObjectsException;

	/**
	Specifies the Windows account name of the user.
	@param accountName The Windows user name to set.
	*/
	void setWindowsAccountName(String accountName) throws WebObjectsException;

}
