/*
 * Declares the LDAP settings as pairs of getters and setters, with text values held as Strings and
 * most flags and choices held as ints. The interface sets no order of calls, and implementations
 * decide how values are stored and checked. The auth user password has only a setter, so it cannot
 * be read back through this interface. The DLL list has only a getter.
 */
package com.ralrerix.web.objects;

public interface WebLDAPSettings 
{

	String getLDAPServerName();
	void setLDAPServerName(String name);
	

	int getLDAPServerPort();
	void setLDAPServerPort(int portNum);
	

	int getLDAPServerSecureConnection();
	/**
	 * The secure-connection flag is an int here, while the NT-authentication flag further down is
	 * a boolean, so callers must pass the int form this setter takes.
	 */
	void setLDAPServerSecureConnection(int btrue);
	
	
	String getLDAPServerCertificate();
	void setLDAPServerCertificate(String name);
	

	String getLDAPSearchRoot();
	void setLDAPSearchRoot(String name);
	

	String getLDAPMSTRAuthUserDN();
	void setLDAPMSTRAuthUserDN(String name);
	

	/** May not be retrieved */ 
	void setLDAPMSTRAuthUserPwd(String name);
	
	int getLDAPTimeout();
	void setLDAPTimeout(int seconds);

	
	int getLDAPImportUser();
	void setLDAPImportUser(int value);
	
	int getLDAPImportGroup();
	void setLDAPImportGroup(int value);
	
	
	String getLDAPAttrMSTRImport();
	void setLDAPAttrMSTRImport(String s);
	
	
	String getLDAPAttrMSTRUserGuid();
	void setLDAPAttrMSTRUserGuid(String s);
	

	int getLDAPVendor();
	void setLDAPVendor(int value);
	
	int getLDAPVersion();
	void setLDAPVersion(int value);
	

	String getLDAPAttributeForLogin();
	void setLDAPAttributeForLogin(String s);

	
	String getLDAPSearchFilterForDNFromLogin();
	void setLDAPSearchFilterForDNFromLogin(String s);
	

	String getLDAPSearchFilterForGroup();
	void setLDAPSearchFilterForGroup(String s);
	

	String getLDAPAttributeForUserName();
	void setLDAPAttributeForUserName(String s);
	

	String getLDAPObjectClassForUserGroup();
	void setLDAPObjectClassForUserGroup(String s);
	

	String getLDAPAttributeForGroupName();
	void setLDAPAttributeForGroupName(String s);

	
	int getLDAPSynch();
	void setLDAPSynch(int synch);
	

	int getLDAPStringCoding();
	void setLDAPStringCoding(int strCoding);
	
	/**
	 * Only a getter is declared, so callers can reach the DLL list only through the returned
	 * SimpleList.
	 */
	SimpleList getLDAPDLLs();
	
	

	void clear();
	
	
	int getCallConvention();
	void setCallConvention(int value);
	
	
	int getPlatform();
	void setPlatform(int value);

	
	int getLDAPServerVendor();
	void setLDAPServerVendor(int value);

	
	int getLDAPAuthUserBind();
	void setLDAPAuthUserBind(int value);

	
	int getLDAPVerification();
	void setLDAPVerification(int value);
	

	boolean getNTAuthenticationWithLDAP();
	void setNTAuthenticationWithLDAP(boolean value);
	

	/**
	 * The batch settings from here to the end mirror the non-batch synch, search-filter and import
	 * pairs above, and each has its own get/set pair.
	 */
	int getBatchSynch();
	void setBatchSynch(int value);
	

	String getBatchSearchFilterForUsers();
	void setBatchSearchFilterForUsers(String filter);
	

	String getBatchSearchFilterForGroups();
	void setBatchSearchFilterForGroups(String filter);
	

	int getBatchImportUser();
	void setBatchImportUser(int importUser);
	

	int getBatchImportGroup();
	void setBatchImportGroup(int importGroup);
	
}
