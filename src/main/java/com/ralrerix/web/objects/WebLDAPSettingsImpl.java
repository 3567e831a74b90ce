package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLUtils;

import org.xml.sax.SAXException;

/**
 * LDAP settings of a server definition, held as the XML string of server setting 72. The XML is
 * one <code>ldap_settings</code> element with a plain attribute per setting and a
 * <code>dlls</code> child that lists <code>dll n="..."</code> entries. Every setter marks the
 * settings modified; loading from XML does not.
 */
class WebLDAPSettingsImpl implements WebLDAPSettings {
	private String ldapServerName;
	private int ldapServerPort;
	private int ldapServerSecureConnection;
	private String ldapServerCertificate;
	private String ldapSearchRoot;
	private String ldapMSTRAuthUserDN;
	private int ldapTimeout;
	private int ldapImportUser;
	private int ldapImportGroup;
	private String ldapAttrMSTRImport;
	private String ldapAttrMSTRUserGuid;
	private int ldapVendor;
	private int ldapVersion;
	private String ldapAttributeForLogin;
	private String ldapSearchFilterForDNFromLogin;
	private String ldapSearchFilterForGroup;
	private String ldapAttributeForUserName;
	private String ldapObjectClassForUserGroup;
	private String ldapAttributeForGroupName;
	private int ldapSynch;
	private int ldapStringCoding;
	private int callConvention;
	private int platform;
	private int ldapServerVendor;
	private int ldapAuthUserBind;
	private int ldapVerification;
	private boolean ntAuthenticationWithLDAP;
	private int batchSynch;
	private String batchSearchFilterForUsers;
	private String batchSearchFilterForGroups;
	private int batchImportUser;
	private int batchImportGroup;

	/** Write-only; sent only once set. */
	private String authUserPwd;

	private WebLDAPDLLListImpl dlls;

	private boolean modified;

	WebLDAPSettingsImpl(WebObjectsFactory factory) {
		this.dlls = new WebLDAPDLLListImpl(this);
		init();
	}

	public String getLDAPServerName() { return ldapServerName; }
	public void setLDAPServerName(String value) { this.ldapServerName = value; setModified(true); }

	public int getLDAPServerPort() { return ldapServerPort; }
	public void setLDAPServerPort(int value) { this.ldapServerPort = value; setModified(true); }

	public int getLDAPServerSecureConnection() { return ldapServerSecureConnection; }
	public void setLDAPServerSecureConnection(int value) { this.ldapServerSecureConnection = value; setModified(true); }

	public String getLDAPServerCertificate() { return ldapServerCertificate; }
	public void setLDAPServerCertificate(String value) { this.ldapServerCertificate = value; setModified(true); }

	public String getLDAPSearchRoot() { return ldapSearchRoot; }
	public void setLDAPSearchRoot(String value) { this.ldapSearchRoot = value; setModified(true); }

	public String getLDAPMSTRAuthUserDN() { return ldapMSTRAuthUserDN; }
	public void setLDAPMSTRAuthUserDN(String value) { this.ldapMSTRAuthUserDN = value; setModified(true); }

	public int getLDAPTimeout() { return ldapTimeout; }
	public void setLDAPTimeout(int value) { this.ldapTimeout = value; setModified(true); }

	public int getLDAPImportUser() { return ldapImportUser; }
	public void setLDAPImportUser(int value) { this.ldapImportUser = value; setModified(true); }

	public int getLDAPImportGroup() { return ldapImportGroup; }
	public void setLDAPImportGroup(int value) { this.ldapImportGroup = value; setModified(true); }

	public String getLDAPAttrMSTRImport() { return ldapAttrMSTRImport; }
	public void setLDAPAttrMSTRImport(String value) { this.ldapAttrMSTRImport = value; setModified(true); }

	public String getLDAPAttrMSTRUserGuid() { return ldapAttrMSTRUserGuid; }
	public void setLDAPAttrMSTRUserGuid(String value) { this.ldapAttrMSTRUserGuid = value; setModified(true); }

	public int getLDAPVendor() { return ldapVendor; }
	public void setLDAPVendor(int value) { this.ldapVendor = value; setModified(true); }

	public int getLDAPVersion() { return ldapVersion; }
	public void setLDAPVersion(int value) { this.ldapVersion = value; setModified(true); }

	public String getLDAPAttributeForLogin() { return ldapAttributeForLogin; }
	public void setLDAPAttributeForLogin(String value) { this.ldapAttributeForLogin = value; setModified(true); }

	public String getLDAPSearchFilterForDNFromLogin() { return ldapSearchFilterForDNFromLogin; }
	public void setLDAPSearchFilterForDNFromLogin(String value) { this.ldapSearchFilterForDNFromLogin = value; setModified(true); }

	public String getLDAPSearchFilterForGroup() { return ldapSearchFilterForGroup; }
	public void setLDAPSearchFilterForGroup(String value) { this.ldapSearchFilterForGroup = value; setModified(true); }

	public String getLDAPAttributeForUserName() { return ldapAttributeForUserName; }
	public void setLDAPAttributeForUserName(String value) { this.ldapAttributeForUserName = value; setModified(true); }

	public String getLDAPObjectClassForUserGroup() { return ldapObjectClassForUserGroup; }
	public void setLDAPObjectClassForUserGroup(String value) { this.ldapObjectClassForUserGroup = value; setModified(true); }

	public String getLDAPAttributeForGroupName() { return ldapAttributeForGroupName; }
	public void setLDAPAttributeForGroupName(String value) { this.ldapAttributeForGroupName = value; setModified(true); }

	public int getLDAPSynch() { return ldapSynch; }
	public void setLDAPSynch(int value) { this.ldapSynch = value; setModified(true); }

	public int getLDAPStringCoding() { return ldapStringCoding; }
	public void setLDAPStringCoding(int value) { this.ldapStringCoding = value; setModified(true); }

	public int getCallConvention() { return callConvention; }
	public void setCallConvention(int value) { this.callConvention = value; setModified(true); }

	public int getPlatform() { return platform; }
	public void setPlatform(int value) { this.platform = value; setModified(true); }

	public int getLDAPServerVendor() { return ldapServerVendor; }
	public void setLDAPServerVendor(int value) { this.ldapServerVendor = value; setModified(true); }

	public int getLDAPAuthUserBind() { return ldapAuthUserBind; }
	public void setLDAPAuthUserBind(int value) { this.ldapAuthUserBind = value; setModified(true); }

	public int getLDAPVerification() { return ldapVerification; }
	public void setLDAPVerification(int value) { this.ldapVerification = value; setModified(true); }

	public boolean getNTAuthenticationWithLDAP() { return ntAuthenticationWithLDAP; }
	public void setNTAuthenticationWithLDAP(boolean value) { this.ntAuthenticationWithLDAP = value; setModified(true); }

	public int getBatchSynch() { return batchSynch; }
	public void setBatchSynch(int value) { this.batchSynch = value; setModified(true); }

	public String getBatchSearchFilterForUsers() { return batchSearchFilterForUsers; }
	public void setBatchSearchFilterForUsers(String value) { this.batchSearchFilterForUsers = value; setModified(true); }

	public String getBatchSearchFilterForGroups() { return batchSearchFilterForGroups; }
	public void setBatchSearchFilterForGroups(String value) { this.batchSearchFilterForGroups = value; setModified(true); }

	public int getBatchImportUser() { return batchImportUser; }
	public void setBatchImportUser(int value) { this.batchImportUser = value; setModified(true); }

	public int getBatchImportGroup() { return batchImportGroup; }
	public void setBatchImportGroup(int value) { this.batchImportGroup = value; setModified(true); }

	public void setLDAPMSTRAuthUserPwd(String pwd) {
		this.authUserPwd = pwd;
		setModified(true);
	}

	public SimpleList getLDAPDLLs() {
		return dlls;
	}

	/**
	 * Restores every field to its empty default and marks the settings modified, so the cleared
	 * settings are sent on save.
	 */
	public void clear() {
		init();
		setModified(true);
	}

	void clearInternal() {
		init();
		setModified(false);
	}

	boolean isModified() {
		return modified;
	}

	void setModified(boolean modified) {
		this.modified = modified;
	}

	private void init() {
		ldapServerName = "";
		ldapServerPort = 0;
		ldapServerSecureConnection = 0;
		ldapServerCertificate = "";
		ldapSearchRoot = "";
		ldapMSTRAuthUserDN = "";
		ldapTimeout = 0;
		ldapImportUser = 0;
		ldapImportGroup = 0;
		ldapAttrMSTRImport = "";
		ldapAttrMSTRUserGuid = "";
		ldapVendor = 0;
		ldapVersion = 0;
		ldapAttributeForLogin = "";
		ldapSearchFilterForDNFromLogin = "";
		ldapSearchFilterForGroup = "";
		ldapAttributeForUserName = "";
		ldapObjectClassForUserGroup = "";
		ldapAttributeForGroupName = "";
		ldapSynch = 0;
		ldapStringCoding = 0;
		callConvention = 0;
		platform = 0;
		ldapServerVendor = 0;
		ldapAuthUserBind = 0;
		ldapVerification = 0;
		ntAuthenticationWithLDAP = false;
		batchSynch = 0;
		batchSearchFilterForUsers = "";
		batchSearchFilterForGroups = "";
		batchImportUser = 0;
		batchImportGroup = 0;
		authUserPwd = null;
		dlls.clearInternal();
	}

	/**
	 * Replaces the current state with the one in the XML, leaving the settings unmodified.
	 */
	void loadFromXML(String xml) throws SAXException {
		init();
		WebUtils.parseXML(xml, new LdapHandler());
		setModified(false);
	}

	String getXML() {
		StringBuffer xml = new StringBuffer(1024);
		xml.append("<ldap_settings");
		attr(xml, "server_name", ldapServerName);
		attr(xml, "server_port", String.valueOf(ldapServerPort));
		attr(xml, "secure_connection", String.valueOf(ldapServerSecureConnection));
		attr(xml, "server_certificate", ldapServerCertificate);
		attr(xml, "search_root", ldapSearchRoot);
		attr(xml, "auth_user_dn", ldapMSTRAuthUserDN);
		attr(xml, "timeout", String.valueOf(ldapTimeout));
		attr(xml, "import_user", String.valueOf(ldapImportUser));
		attr(xml, "import_group", String.valueOf(ldapImportGroup));
		attr(xml, "attr_import", ldapAttrMSTRImport);
		attr(xml, "attr_user_guid", ldapAttrMSTRUserGuid);
		attr(xml, "vendor", String.valueOf(ldapVendor));
		attr(xml, "version", String.valueOf(ldapVersion));
		attr(xml, "attr_login", ldapAttributeForLogin);
		attr(xml, "search_filter_dn", ldapSearchFilterForDNFromLogin);
		attr(xml, "search_filter_group", ldapSearchFilterForGroup);
		attr(xml, "attr_user_name", ldapAttributeForUserName);
		attr(xml, "object_class_user_group", ldapObjectClassForUserGroup);
		attr(xml, "attr_group_name", ldapAttributeForGroupName);
		attr(xml, "synch", String.valueOf(ldapSynch));
		attr(xml, "string_coding", String.valueOf(ldapStringCoding));
		attr(xml, "call_convention", String.valueOf(callConvention));
		attr(xml, "platform", String.valueOf(platform));
		attr(xml, "server_vendor", String.valueOf(ldapServerVendor));
		attr(xml, "auth_user_bind", String.valueOf(ldapAuthUserBind));
		attr(xml, "verification", String.valueOf(ldapVerification));
		attr(xml, "nt_authentication", ntAuthenticationWithLDAP ? "1" : "0");
		attr(xml, "batch_synch", String.valueOf(batchSynch));
		attr(xml, "batch_search_filter_users", batchSearchFilterForUsers);
		attr(xml, "batch_search_filter_groups", batchSearchFilterForGroups);
		attr(xml, "batch_import_user", String.valueOf(batchImportUser));
		attr(xml, "batch_import_group", String.valueOf(batchImportGroup));
		if (authUserPwd != null) {
			attr(xml, "auth_user_pwd", authUserPwd);
		}
		xml.append("><dlls>");
		for (int i = 0; i < dlls.size(); i++) {
			xml.append("<dll");
			attr(xml, "n", String.valueOf(dlls.item(i)));
			xml.append("/>");
		}
		xml.append("</dlls></ldap_settings>");
		return xml.toString();
	}

	private static void attr(StringBuffer xml, String name, String value) {
		xml.append(' ').append(name).append("=\"").append(XMLUtils.escapeString(value)).append('"');
	}

	private class LdapHandler extends AbstractHandler {

		protected void doStartElement(String uri, String localName, String qName, AttributesXt atts)
				throws SAXException {
			if (depth == 1 && localName.equals("ldap_settings")) {
				ldapServerName = atts.getStrValue("server_name", "");
				ldapServerPort = atts.getIntValue("server_port", 0);
				ldapServerSecureConnection = atts.getIntValue("secure_connection", 0);
				ldapServerCertificate = atts.getStrValue("server_certificate", "");
				ldapSearchRoot = atts.getStrValue("search_root", "");
				ldapMSTRAuthUserDN = atts.getStrValue("auth_user_dn", "");
				ldapTimeout = atts.getIntValue("timeout", 0);
				ldapImportUser = atts.getIntValue("import_user", 0);
				ldapImportGroup = atts.getIntValue("import_group", 0);
				ldapAttrMSTRImport = atts.getStrValue("attr_import", "");
				ldapAttrMSTRUserGuid = atts.getStrValue("attr_user_guid", "");
				ldapVendor = atts.getIntValue("vendor", 0);
				ldapVersion = atts.getIntValue("version", 0);
				ldapAttributeForLogin = atts.getStrValue("attr_login", "");
				ldapSearchFilterForDNFromLogin = atts.getStrValue("search_filter_dn", "");
				ldapSearchFilterForGroup = atts.getStrValue("search_filter_group", "");
				ldapAttributeForUserName = atts.getStrValue("attr_user_name", "");
				ldapObjectClassForUserGroup = atts.getStrValue("object_class_user_group", "");
				ldapAttributeForGroupName = atts.getStrValue("attr_group_name", "");
				ldapSynch = atts.getIntValue("synch", 0);
				ldapStringCoding = atts.getIntValue("string_coding", 0);
				callConvention = atts.getIntValue("call_convention", 0);
				platform = atts.getIntValue("platform", 0);
				ldapServerVendor = atts.getIntValue("server_vendor", 0);
				ldapAuthUserBind = atts.getIntValue("auth_user_bind", 0);
				ldapVerification = atts.getIntValue("verification", 0);
				ntAuthenticationWithLDAP = atts.getBoolValue("nt_authentication", false);
				batchSynch = atts.getIntValue("batch_synch", 0);
				batchSearchFilterForUsers = atts.getStrValue("batch_search_filter_users", "");
				batchSearchFilterForGroups = atts.getStrValue("batch_search_filter_groups", "");
				batchImportUser = atts.getIntValue("batch_import_user", 0);
				batchImportGroup = atts.getIntValue("batch_import_group", 0);
			} else if (depth == 3 && localName.equals("dll")) {
				dlls.addInternal(atts.getStrValue("n", ""));
			}
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}
	}
}
