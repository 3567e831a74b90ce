/*
 * Adapts a WebUserEntityImpl to WebLDAPLoginInfo. The LDAP DN is not stored here but read from and
 * written to the owner account, and each value is logged at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebLDAPLoginInfo;

class WebLDAPLoginInfoImpl
	implements WebLDAPLoginInfo
{

	WebLDAPLoginInfoImpl(WebUserEntityImpl _owner) {
		this.ownerAccount = _owner;
	}

    public String getLDAPDN()
    {
	  String _val = this.ownerAccount.getLDAPDN();
	  if(Log.logger.isLoggable(Level.FINE))
	  {
		  Log.logger.logp(Level.FINE, CLASSNAME, "getLDAPDN", 
			  "Property value", _val);
	  }
      return _val;
    }

    public void setLDAPDN(String dn)
    {
		if(Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setLDAPDN", 
				"Property value", dn);
		}
		
		this.ownerAccount.setLDAPDN(dn);
    }
    
	/**
	 * Both accessors go through this owner, so a DN set here is seen by the account at once.
	 */
	WebUserEntityImpl ownerAccount;
	private static final String CLASSNAME = 
		"com.ralrerix.web.objects.WebLDAPLoginInfoImpl";
}
