package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebRDBMSLoginInfo;

/**
 * Passes every call straight through to the owning user account and stores nothing itself.
 */
class WebRDBMSLoginInfoImpl implements WebRDBMSLoginInfo {
	WebUserImpl ownerAccount = null;

	/**
	 *  Name of the class used for logging
	 */
	private static final String CLASSNAME =
		"com.ralrerix.web.objects.WebRDBMSLoginInfoImpl";

	/**
	 * Constructor.
	 * Made package visibility.
	 */
	WebRDBMSLoginInfoImpl( WebUserImpl parent )  {
		ownerAccount = parent;
	}
	
	/**
	 * Gets the DBMS login associated with the user.
	 * 
	 * @return DBMS login
	 */
	public String getRDBMSLogin() {
		String val = ownerAccount.getRDBMSLogin();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRDBMSLogin", 
					"Property value", val);
		}
		return val;
	}
	
	/**
	 * Sets the DBMS login associate with the user.
	 * 
	 * @param sRDBMSLogin DBMS login to set for the user. 
	 */
	public void setRDBMSLogin(String sRDBMSLogin) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setRDBMSLogin", 
					"Property value", sRDBMSLogin);
		}
		ownerAccount.setRDBMSLogin(sRDBMSLogin);
	}
	
	/**
	 * Sets the DBMS password associate with the user.
	 * 
	 * @param sRDBMSPassword DBMS password to set for the user. 
	 */
	public void setRDBMSPassword(String sRDBMSPassword){
		// Only the method name is logged, never the password value.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setRDBMSPassword", 
					"Property value");
		}
		ownerAccount.setRDBMSPassword(sRDBMSPassword);
	}

}
