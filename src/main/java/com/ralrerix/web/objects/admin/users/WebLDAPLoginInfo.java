package com.ralrerix.web.objects.admin.users;

/**
<p>LDAP login information of a user.</p>
*/
public interface WebLDAPLoginInfo
{
	/**
	The name of a user in an LDAP Directory.
	@return A string representing the LDAP directory path name.
	*/
	public String getLDAPDN();
	
	/**
	The name of a user in an LDAP Directory.
	@param dn A string representing the LDAP directory path name.
	*/
	public void setLDAPDN(String dn);
}
