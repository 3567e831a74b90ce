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
	private String lDAPServerName;
	private int lDAPServerPort;
	private int lDAPServerSecureConnection;
	private String lDAPServerCertificate;
	private String lDAPSearchRoot;
	private String lDAPMSTRAuthUserDN;
	private int lDAPTimeout;
	private int lDAPImportUser;
	private int lDAPImportGroup;
	private String lDAPAttrMSTRImport;
	private String lDAPAttrMSTRUserGuid;
	private int lDAPVendor;
	private int lDAPVersion;
	private String lDAPAttributeForLogin;
	private String lDAPSearchFilterForDNFromLogin;
	private String lDAPSearchFilterForGroup;
	private String lDAPAttributeForUserName;
	private String lDAPObjectClassForUserGroup;
	private String lDAPAttributeForGroupName;
	private int lDAPSynch;
	private int lDAPStringCoding;
	private int callConvention;
	private int platform;
	private int lDAPServerVendor;
	private int lDAPAuthUserBind;
	private int lDAPVerification;
	private boolean nTAuthenticationWithLDAP;
	private int batchSynch;
	private String batchSearchFilterForUsers;
	private String batchSearchFilterForGroups;
	private int batchImportUser;
	private int batchImportGroup;

	/** Write-only; sent only once set. */
	private String authUserPwd;

	private WebLDAPDLLListImpl dlls;

	private boolean modified;

	private WebObjectsFactory factory;

	WebLDAPSettingsImpl(WebObjectsFactory factory) {
		this.factory = factory;
		this.dlls = new WebLDAPDLLListImpl(this);
		init();
	}

	public String getLDAPServerName() {
		return lDAPServerName;
	}

	public void setLDAPServerName(String value) {
		this.lDAPServerName = value;
		setModified(true);
	}

	public int getLDAPServerPort() {
		return lDAPServerPort;
	}

	public void setLDAPServerPort(int value) {
		this.lDAPServerPort = value;
		setModified(true);
	}

	public int getLDAPServerSecureConnection() {
		return lDAPServerSecureConnection;
	}

	public void setLDAPServerSecureConnection(int value) {
		this.lDAPServerSecureConnection = value;
		setModified(true);
	}

	public String getLDAPServerCertificate() {
		return lDAPServerCertificate;
	}

	public void setLDAPServerCertificate(String value) {
		this.lDAPServerCertificate = value;
		setModified(true);
	}

	public String getLDAPSearchRoot() {
		return lDAPSearchRoot;
	}

	public void setLDAPSearchRoot(String value) {
		this.lDAPSearchRoot = value;
		setModified(true);
	}

	public String getLDAPMSTRAuthUserDN() {
		return lDAPMSTRAuthUserDN;
	}

	public void setLDAPMSTRAuthUserDN(String value) {
		this.lDAPMSTRAuthUserDN = value;
		setModified(true);
	}

	public int getLDAPTimeout() {
		return lDAPTimeout;
	}

	public void setLDAPTimeout(int value) {
		this.lDAPTimeout = value;
		setModified(true);
	}

	public int getLDAPImportUser() {
		return lDAPImportUser;
	}

	public void setLDAPImportUser(int value) {
		this.lDAPImportUser = value;
		setModified(true);
	}

	public int getLDAPImportGroup() {
		return lDAPImportGroup;
	}

	public void setLDAPImportGroup(int value) {
		this.lDAPImportGroup = value;
		setModified(true);
	}

	public String getLDAPAttrMSTRImport() {
		return lDAPAttrMSTRImport;
	}

	public void setLDAPAttrMSTRImport(String value) {
		this.lDAPAttrMSTRImport = value;
		setModified(true);
	}

	public String getLDAPAttrMSTRUserGuid() {
		return lDAPAttrMSTRUserGuid;
	}

	public void setLDAPAttrMSTRUserGuid(String value) {
		this.lDAPAttrMSTRUserGuid = value;
		setModified(true);
	}

	public int getLDAPVendor() {
		return lDAPVendor;
	}

	public void setLDAPVendor(int value) {
		this.lDAPVendor = value;
		setModified(true);
	}

	public int getLDAPVersion() {
		return lDAPVersion;
	}

	public void setLDAPVersion(int value) {
		this.lDAPVersion = value;
		setModified(true);
	}

	public String getLDAPAttributeForLogin() {
		return lDAPAttributeForLogin;
	}

	public void setLDAPAttributeForLogin(String value) {
		this.lDAPAttributeForLogin = value;
		setModified(true);
	}

	public String getLDAPSearchFilterForDNFromLogin() {
		return lDAPSearchFilterForDNFromLogin;
	}

	public void setLDAPSearchFilterForDNFromLogin(String value) {
		this.lDAPSearchFilterForDNFromLogin = value;
		setModified(true);
	}

	public String getLDAPSearchFilterForGroup() {
		return lDAPSearchFilterForGroup;
	}

	public void setLDAPSearchFilterForGroup(String value) {
		this.lDAPSearchFilterForGroup = value;
		setModified(true);
	}

	public String getLDAPAttributeForUserName() {
		return lDAPAttributeForUserName;
	}

	public void setLDAPAttributeForUserName(String value) {
		this.lDAPAttributeForUserName = value;
		setModified(true);
	}

	public String getLDAPObjectClassForUserGroup() {
		return lDAPObjectClassForUserGroup;
	}

	public void setLDAPObjectClassForUserGroup(String value) {
		this.lDAPObjectClassForUserGroup = value;
		setModified(true);
	}

	public String getLDAPAttributeForGroupName() {
		return lDAPAttributeForGroupName;
	}

	public void setLDAPAttributeForGroupName(String value) {
		this.lDAPAttributeForGroupName = value;
		setModified(true);
	}

	public int getLDAPSynch() {
		return lDAPSynch;
	}

	public void setLDAPSynch(int value) {
		this.lDAPSynch = value;
		setModified(true);
	}

	public int getLDAPStringCoding() {
		return lDAPStringCoding;
	}

	public void setLDAPStringCoding(int value) {
		this.lDAPStringCoding = value;
		setModified(true);
	}

	public int getCallConvention() {
		return callConvention;
	}

	public void setCallConvention(int value) {
		this.callConvention = value;
		setModified(true);
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int value) {
		this.platform = value;
		setModified(true);
	}

	public int getLDAPServerVendor() {
		return lDAPServerVendor;
	}

	public void setLDAPServerVendor(int value) {
		this.lDAPServerVendor = value;
		setModified(true);
	}

	public int getLDAPAuthUserBind() {
		return lDAPAuthUserBind;
	}

	public void setLDAPAuthUserBind(int value) {
		this.lDAPAuthUserBind = value;
		setModified(true);
	}

	public int getLDAPVerification() {
		return lDAPVerification;
	}

	public void setLDAPVerification(int value) {
		this.lDAPVerification = value;
		setModified(true);
	}

	public boolean getNTAuthenticationWithLDAP() {
		return nTAuthenticationWithLDAP;
	}

	public void setNTAuthenticationWithLDAP(boolean value) {
		this.nTAuthenticationWithLDAP = value;
		setModified(true);
	}

	public int getBatchSynch() {
		return batchSynch;
	}

	public void setBatchSynch(int value) {
		this.batchSynch = value;
		setModified(true);
	}

	public String getBatchSearchFilterForUsers() {
		return batchSearchFilterForUsers;
	}

	public void setBatchSearchFilterForUsers(String value) {
		this.batchSearchFilterForUsers = value;
		setModified(true);
	}

	public String getBatchSearchFilterForGroups() {
		return batchSearchFilterForGroups;
	}

	public void setBatchSearchFilterForGroups(String value) {
		this.batchSearchFilterForGroups = value;
		setModified(true);
	}

	public int getBatchImportUser() {
		return batchImportUser;
	}

	public void setBatchImportUser(int value) {
		this.batchImportUser = value;
		setModified(true);
	}

	public int getBatchImportGroup() {
		return batchImportGroup;
	}

	public void setBatchImportGroup(int value) {
		this.batchImportGroup = value;
		setModified(true);
	}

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
		lDAPServerName = "";
		lDAPServerPort = 0;
		lDAPServerSecureConnection = 0;
		lDAPServerCertificate = "";
		lDAPSearchRoot = "";
		lDAPMSTRAuthUserDN = "";
		lDAPTimeout = 0;
		lDAPImportUser = 0;
		lDAPImportGroup = 0;
		lDAPAttrMSTRImport = "";
		lDAPAttrMSTRUserGuid = "";
		lDAPVendor = 0;
		lDAPVersion = 0;
		lDAPAttributeForLogin = "";
		lDAPSearchFilterForDNFromLogin = "";
		lDAPSearchFilterForGroup = "";
		lDAPAttributeForUserName = "";
		lDAPObjectClassForUserGroup = "";
		lDAPAttributeForGroupName = "";
		lDAPSynch = 0;
		lDAPStringCoding = 0;
		callConvention = 0;
		platform = 0;
		lDAPServerVendor = 0;
		lDAPAuthUserBind = 0;
		lDAPVerification = 0;
		nTAuthenticationWithLDAP = false;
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
		attr(xml, "server_name", lDAPServerName);
		attr(xml, "server_port", String.valueOf(lDAPServerPort));
		attr(xml, "secure_connection", String.valueOf(lDAPServerSecureConnection));
		attr(xml, "server_certificate", lDAPServerCertificate);
		attr(xml, "search_root", lDAPSearchRoot);
		attr(xml, "auth_user_dn", lDAPMSTRAuthUserDN);
		attr(xml, "timeout", String.valueOf(lDAPTimeout));
		attr(xml, "import_user", String.valueOf(lDAPImportUser));
		attr(xml, "import_group", String.valueOf(lDAPImportGroup));
		attr(xml, "attr_import", lDAPAttrMSTRImport);
		attr(xml, "attr_user_guid", lDAPAttrMSTRUserGuid);
		attr(xml, "vendor", String.valueOf(lDAPVendor));
		attr(xml, "version", String.valueOf(lDAPVersion));
		attr(xml, "attr_login", lDAPAttributeForLogin);
		attr(xml, "search_filter_dn", lDAPSearchFilterForDNFromLogin);
		attr(xml, "search_filter_group", lDAPSearchFilterForGroup);
		attr(xml, "attr_user_name", lDAPAttributeForUserName);
		attr(xml, "object_class_user_group", lDAPObjectClassForUserGroup);
		attr(xml, "attr_group_name", lDAPAttributeForGroupName);
		attr(xml, "synch", String.valueOf(lDAPSynch));
		attr(xml, "string_coding", String.valueOf(lDAPStringCoding));
		attr(xml, "call_convention", String.valueOf(callConvention));
		attr(xml, "platform", String.valueOf(platform));
		attr(xml, "server_vendor", String.valueOf(lDAPServerVendor));
		attr(xml, "auth_user_bind", String.valueOf(lDAPAuthUserBind));
		attr(xml, "verification", String.valueOf(lDAPVerification));
		attr(xml, "nt_authentication", nTAuthenticationWithLDAP ? "1" : "0");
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
				lDAPServerName = atts.getStrValue("server_name", "");
				lDAPServerPort = atts.getIntValue("server_port", 0);
				lDAPServerSecureConnection = atts.getIntValue("secure_connection", 0);
				lDAPServerCertificate = atts.getStrValue("server_certificate", "");
				lDAPSearchRoot = atts.getStrValue("search_root", "");
				lDAPMSTRAuthUserDN = atts.getStrValue("auth_user_dn", "");
				lDAPTimeout = atts.getIntValue("timeout", 0);
				lDAPImportUser = atts.getIntValue("import_user", 0);
				lDAPImportGroup = atts.getIntValue("import_group", 0);
				lDAPAttrMSTRImport = atts.getStrValue("attr_import", "");
				lDAPAttrMSTRUserGuid = atts.getStrValue("attr_user_guid", "");
				lDAPVendor = atts.getIntValue("vendor", 0);
				lDAPVersion = atts.getIntValue("version", 0);
				lDAPAttributeForLogin = atts.getStrValue("attr_login", "");
				lDAPSearchFilterForDNFromLogin = atts.getStrValue("search_filter_dn", "");
				lDAPSearchFilterForGroup = atts.getStrValue("search_filter_group", "");
				lDAPAttributeForUserName = atts.getStrValue("attr_user_name", "");
				lDAPObjectClassForUserGroup = atts.getStrValue("object_class_user_group", "");
				lDAPAttributeForGroupName = atts.getStrValue("attr_group_name", "");
				lDAPSynch = atts.getIntValue("synch", 0);
				lDAPStringCoding = atts.getIntValue("string_coding", 0);
				callConvention = atts.getIntValue("call_convention", 0);
				platform = atts.getIntValue("platform", 0);
				lDAPServerVendor = atts.getIntValue("server_vendor", 0);
				lDAPAuthUserBind = atts.getIntValue("auth_user_bind", 0);
				lDAPVerification = atts.getIntValue("verification", 0);
				nTAuthenticationWithLDAP = atts.getBoolValue("nt_authentication", false);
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
