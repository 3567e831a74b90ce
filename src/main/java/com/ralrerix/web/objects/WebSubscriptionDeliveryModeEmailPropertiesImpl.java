/*
 * Email delivery properties that keep only a subject. Apart from the subject accessors and
 * getMode, getters return false, null or 0 and setters drop their argument. State is a flat
 * string: saveState writes the mode 1 and then the subject, and restoreState reads the mode,
 * discards it and takes the subject. Each saveState overload ends in the no-argument form, and the
 * SAX restore is unsupported.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

public class WebSubscriptionDeliveryModeEmailPropertiesImpl implements WebSubscriptionDeliveryModeEmailProperties {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailPropertiesImpl";

	private String _subject;

	/**
	 * Builds a fresh instance with new rather than super.clone and copies the subject, the only
	 * state this class holds.
	 */
	public Object clone() {
		WebSubscriptionDeliveryModeEmailPropertiesImpl webSubscriptionDeliveryModeEmailPropertiesImpl = new WebSubscriptionDeliveryModeEmailPropertiesImpl();

		webSubscriptionDeliveryModeEmailPropertiesImpl._subject = this._subject;

		return webSubscriptionDeliveryModeEmailPropertiesImpl;
	}

	public String getEmailSubject() {
		return this._subject;
	}

	public void setEmailSubject(String subject) {
		this._subject = subject;
	}

	/**
	 * Always 1, the value saveState writes first; the FINE check keeps the log call and its
	 * String.valueOf from running when FINE is off.
	 */
	public int getMode() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailPropertiesImpl",
					"getMode", "Property value", String.valueOf(1));
		}

		return 1;
	}

	public String saveState(int flags) {
		return saveState();
	}

	/**
	 * Writes mode then subject, the order restoreState reads them: a subject of Weekly gives an
	 * int token 1 followed by a string token Weekly.
	 */
	public String saveState() {
		FlatStateSerializer fss = new FlatStateSerializer();

		fss.addInt(1);
		fss.addStr(getEmailSubject());

		return fss.getState();
	}

	/**
	 * The stored mode is not checked, so any leading int is accepted. An exception while reading
	 * tokens is logged at WARNING with the full state and yields false; the subject is set only
	 * after both reads, so it stays unchanged on failure.
	 */
	public boolean restoreState(String state) {
		try {
			FlatStateTokenizer tok = new FlatStateTokenizer(state);
			// skip the stored mode
			tok.nextInt();
			setEmailSubject(tok.nextStr());

			return true;
		}

		catch (Exception e) {
			Log.logger.logp(Level.WARNING,
					"com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailPropertiesImpl", "restoreState",
					"Could not restore string state: " + state, e);
		}

		return false;
	}

	/**
	 * mode and ref are dropped; the call goes through saveState(StringBuffer, int), which appends
	 * exactly what saveState() returns.
	 */
	public void saveState(StringBuffer sb, int mode, int ref)
			throws UnsupportedOperationException {
		saveState(sb, mode);
	}

	public void saveState(StringBuffer buf, int mode)
			throws UnsupportedOperationException {
		buf.append(saveState());
	}

	/**
	 * Only the string form restoreState(String) can restore this class.
	 */
	public boolean restoreState(SAXSupport ss, String namespaceURI, String localName, String qName,
			Attributes attributes) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Values passed to this and the following setters are not stored, so they never reach
	 * saveState or clone.
	 */
	public boolean isLinkIncluded() {
		return false;
	}

	public void setIncludeLink(boolean include) {
	}

	public boolean isDataIncluded() {
		return false;
	}

	public void setIncludeData(boolean includeData) {
	}

	public boolean isSendToInbox() {
		return false;
	}

	public void setSendToInbox(boolean sendToInbox) {
	}

	public String getExpiration() {
		return null;
	}

	public String getZipFileName() {
		return null;
	}

	public void setZipFileName(String name) {
	}

	public String getFileName() {
		return null;
	}

	public void setFileName(String name) {
	}

	public void setExpiration(String sDate) {
	}

	public boolean isCompressed() {
		return false;
	}

	public void setCompression(boolean compressed) {
	}

	public void setZipFilePassword(String sPassword) {
	}

	public String getZipFilePassword() {
		return null;
	}

	public void setHistoryLinkURL(String sUrl) {
	}

	public void setHistoryLinkWebServer(String sUrl) {
	}

	public int getExecutionFlags() {
		return 0;
	}

	public void setExecutionFlags(int flags) {
	}

	public boolean isZipFileProtected() {
		return false;
	}

	public void setProtectZipFile(boolean protect) {
	}

	public boolean isOverwriteOlderVersion() {
		return false;
	}

	public void setOverwriteOlderVersion(boolean overwrite) {
	}

	public String getContactSecurity() {
		return null;
	}

	public void setContactSecurity(String id) {
	}

	public String getSpaceDelimiter() {
		return null;
	}

	public void setSpaceDelimiter(String str) {
	}
}
