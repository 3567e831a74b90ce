package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.admin.users.WebNTLoginInfo;
import com.ralrerix.web.objects.admin.users.WebRDBMSLoginInfo;
import com.ralrerix.web.objects.admin.users.WebStandardLoginInfo;
import com.ralrerix.web.objects.admin.users.WebSubscriptionUserAddresses;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Date;

import org.xml.sax.SAXException;

/**
 * A user (subtype 8704). Its login settings are properties of the user body (see
 * {@link WebUserEntityImpl}); the login-info objects are views over them.
 */
class WebUserImpl extends WebUserEntityImpl implements WebUser {

	static final String PROP_LOGIN_NAME = "user_login_name";
	static final String PROP_RDBMS_LOGIN = "wlogin";
	static final String PROP_RDBMS_PASSWORD = "user_warehouse_password";
	static final String PROP_PASSWORD = "user_password";
	static final String PROP_ENABLED = "enabled";
	static final String PROP_PASSWORD_MODIFIABLE = "password_modifiable";
	static final String PROP_PASSWORD_EXPIRES_AUTOMATICALLY = "password_expires_automatically";
	static final String PROP_PASSWORD_EXPIRATION_DATE = "password_expiration_date";
	static final String PROP_PASSWORD_EXPIRATION_FREQUENCY = "password_expiration_frequency";
	static final String PROP_REQUIRES_NEW_PASSWORD = "requires_new_password";
	static final String PROP_STANDARD_AUTH_ALLOWED = "standard_auth_allowed";
	static final String PROP_NT_SID = "nt_sid";
	static final String PROP_NT_ACCOUNT_NAME = "nt_account_name";

	private WebSubscriptionUserAddressesImpl addresses;
	private WebSubscriptionContacts contacts;

	WebUserImpl(WebObjectsFactory factory) {
		super(factory, 8704);
	}

	WebUserImpl(WebObjectsFactory factory, String id) {
		super(factory, id, 8704);
	}

	// ----- properties -----

	private void setProp(String name, String value) {
		mainProps.set(name, value);
		setUserXMLModified(true);
	}

	private boolean getFlag(String name, boolean defaultValue) {
		String value = mainProps.get(name);
		return value == null || value.length() == 0 ? defaultValue : "1".equals(value);
	}

	private void setFlag(String name, boolean value) {
		setProp(name, value ? "1" : "0");
	}

	public boolean isEnabled() {
		return getFlag(PROP_ENABLED, true);
	}

	public void setEnabled(boolean enable) {
		setFlag(PROP_ENABLED, enable);
	}

	public String getLoginName() {
		return mainProps.get(PROP_LOGIN_NAME);
	}

	public void setLoginName(String login) {
		setProp(PROP_LOGIN_NAME, login);
	}

	void setPassword(String password) {
		setProp(PROP_PASSWORD, password);
	}

	boolean isPasswordModifiable() {
		return getFlag(PROP_PASSWORD_MODIFIABLE, false);
	}

	void setPasswordModifiable(boolean modifiable) {
		setFlag(PROP_PASSWORD_MODIFIABLE, modifiable);
	}

	boolean getPasswordExpiresAutomatically() {
		return getFlag(PROP_PASSWORD_EXPIRES_AUTOMATICALLY, false);
	}

	void setPasswordExpiresAutomatically(boolean automatic) {
		setFlag(PROP_PASSWORD_EXPIRES_AUTOMATICALLY, automatic);
	}

	/**
	 * Kept as milliseconds since the epoch; null when not set.
	 */
	Date getPasswordExpirationDate() {
		String value = mainProps.get(PROP_PASSWORD_EXPIRATION_DATE);
		return value == null || value.length() == 0 ? null : new Date(Long.parseLong(value));
	}

	void setPasswordExpirationDate(Date date) {
		setProp(PROP_PASSWORD_EXPIRATION_DATE, date == null ? "" : String.valueOf(date.getTime()));
	}

	int getPasswordExpirationFrequency() {
		String value = mainProps.get(PROP_PASSWORD_EXPIRATION_FREQUENCY);
		return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	void setPasswordExpirationFrequency(int days) {
		setProp(PROP_PASSWORD_EXPIRATION_FREQUENCY, String.valueOf(days));
	}

	boolean getRequiresNewPassword() {
		return getFlag(PROP_REQUIRES_NEW_PASSWORD, false);
	}

	void setRequiresNewPassword(boolean mustChange) {
		setFlag(PROP_REQUIRES_NEW_PASSWORD, mustChange);
	}

	boolean isStandardAuthAllowed() {
		return getFlag(PROP_STANDARD_AUTH_ALLOWED, true);
	}

	void setStandardAuthAllowed(boolean flag) {
		setFlag(PROP_STANDARD_AUTH_ALLOWED, flag);
	}

	String getRDBMSLogin() {
		return mainProps.get(PROP_RDBMS_LOGIN);
	}

	void setRDBMSLogin(String login) {
		setProp(PROP_RDBMS_LOGIN, login);
	}

	void setRDBMSPassword(String password) {
		setProp(PROP_RDBMS_PASSWORD, password);
	}

	/**
	 * Kept as hexadecimal digits.
	 */
	byte[] getWindowsNTSID() {
		String hex = mainProps.get(PROP_NT_SID);
		if (hex == null) {
			return null;
		}
		byte[] sid = new byte[hex.length() / 2];
		for (int i = 0; i < sid.length; i++) {
			sid[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return sid;
	}

	void setWindowsNTSID(byte[] sid) {
		if (sid == null) {
			setProp(PROP_NT_SID, null);
			return;
		}
		StringBuilder hex = new StringBuilder(sid.length * 2);
		for (int i = 0; i < sid.length; i++) {
			hex.append(String.format("%02X", sid[i] & 0xFF));
		}
		setProp(PROP_NT_SID, hex.toString());
	}

	String getWindowsAccountName() {
		return mainProps.get(PROP_NT_ACCOUNT_NAME);
	}

	void setWindowsAccountName(String accountName) {
		setProp(PROP_NT_ACCOUNT_NAME, accountName);
	}

	public WebRDBMSLoginInfo getRDBMSLoginInfo() {
		return new WebRDBMSLoginInfoImpl(this);
	}

	public WebNTLoginInfo getNTLoginInfo() {
		return new WebNTLoginInfoImpl(this);
	}

	public WebStandardLoginInfo getStandardLoginInfo() {
		return new WebStandardLoginInfoImpl(this);
	}

	// ----- contacts, addresses and subscriptions -----

	public WebSubscriptionContacts getContacts() throws WebObjectsException {
		if (contacts == null) {
			contacts = new WebContactsSourceImpl(factory).getContacts(getID(), getType());
		}
		return contacts;
	}

	public WebSubscriptionUserAddresses getAddresses() throws WebObjectsException {
		if (addresses == null) {
			addresses = new WebSubscriptionUserAddressesImpl(this);
			if (!isNewUser()) {
				addresses.populate();
			}
		}
		return addresses;
	}

	/**
	 * Saves the user's delivery addresses, when they were read.
	 */
	void saveContacts() throws WebObjectsException {
		if (addresses != null) {
			addresses.save();
		}
	}

	public SimpleList getSubscriptions(int iSubscriptionType) throws WebObjectsException {
		return getSubscriptions(new WebSubscriptionsFilterImpl(iSubscriptionType), 0, 0);
	}

	public SimpleList getSubscriptions(int iSubscriptionType, int iMaxCount, int iStartAt) throws WebObjectsException {
		return getSubscriptions(new WebSubscriptionsFilterImpl(iSubscriptionType), iMaxCount, iStartAt);
	}

	public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int iMaxCount, int iStartAt) throws WebObjectsException {
		WebSubscriptionsFilterImpl local = filter == null ? new WebSubscriptionsFilterImpl() : (WebSubscriptionsFilterImpl) filter;
		local.setUser(this);
		return WebIServerSubscriptionContentHelper.getSubscriptions(factory, local, iStartAt, iMaxCount);
	}

	// ----- profile folder -----

	public void createProfile() throws WebObjectsException {
		delta.addCreateProfileDelta();
	}

	public void deleteProfile() throws WebObjectsException {
		delta.addDeleteProfileDelta();
	}

	/**
	 * Asks the server for the user's profile folder (user account service 20); the reply names it
	 * by the "did" of its first element that has one. Null when the user has none.
	 */
	public WebFolder getProfile() throws WebObjectsException {
		String request = "<mi><user_acct_svcs><user_acct_svc><user_acct_svc_method>20</user_acct_svc_method>"
			+ "<u did=\"" + getID() + "\"/></user_acct_svc></user_acct_svcs></mi>";
		String reply;
		try {
			reply = DSSXMLClassFactory.getServerSessionInstance().getConfigServer()
				.SubmitUserDelta(factory.getIServerSession().getSessionID(), request);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		final String[] folderID = new String[1];
		try {
			WebUtils.parseXML(reply, new AbstractHandler() {
				protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) {
					String did = attrs.getValue("did");
					if (folderID[0] == null && did != null && !did.equals(getID())) {
						folderID[0] = did;
					}
				}

				protected void doEndElement(String uri, String localName, String qName) {
				}
			});
		} catch (SAXException e) {
			throw new WebObjectsException(e);
		}
		return folderID[0] == null ? null : (WebFolder) factory.getObjectSource().getObject(folderID[0], EnumDSSXMLObjectTypes.DssXmlTypeFolder);
	}

	public void setNewObjectID(String newID) {
		overrideDSSID(newID);
	}
}
