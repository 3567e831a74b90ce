/*
 * File delivery properties are held in five fields, though only the file name reaches the flat
 * state: saveState writes the mode 2 followed by the file name, and restoreState reads past the
 * mode and sets the file name. The backup location and the three flags move only through clone.
 * Burst sub-folder, zip, compression and the other remaining accessors return fixed values and
 * drop what is set.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

class WebSubscriptionDeliveryModeFilePropertiesImpl implements WebSubscriptionDeliveryModeFileProperties, Cloneable {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionDeliveryModeFilePropertiesImpl";

	private String _backupLocation;

	private boolean _useBackupLocation;

	private boolean _createFolders;

	private boolean _overwriteFiles;

	private String _fileName;

	/**
	 * Field-by-field copy into a new instance; every field is copied, including the ones saveState
	 * leaves out.
	 */
	public Object clone() {
		WebSubscriptionDeliveryModeFilePropertiesImpl obj = new WebSubscriptionDeliveryModeFilePropertiesImpl();

		obj._backupLocation = this._backupLocation;
		obj._useBackupLocation = this._useBackupLocation;
		obj._createFolders = this._createFolders;
		obj._overwriteFiles = this._overwriteFiles;
		obj._fileName = this._fileName;

		return obj;
	}

	public String getFileName() {
		return this._fileName;
	}

	public void setFileName(String name) {
		this._fileName = name;
	}

	public String getBackupLocation() {
		return this._backupLocation;
	}

	public boolean useBackupLocation() {
		return this._useBackupLocation;
	}

	public void setUseBackupLocation(boolean use) {
		this._useBackupLocation = use;
	}

	public boolean createFolders() {
		return this._createFolders;
	}

	public void setCreateFolders(boolean createFolders) {
		this._createFolders = createFolders;
	}

	public boolean overwriteFiles() {
		return this._overwriteFiles;
	}

	public void setOverwriteFiles(boolean overwriteFiles) {
		this._overwriteFiles = overwriteFiles;
	}

	/**
	 * Always 2, the mode token saveState writes ahead of the file name.
	 */
	public int getMode() {
		return 2;
	}

	public boolean restoreState(SAXSupport ss, String namespaceURI, String localName, String qName,
			Attributes attributes) {
		throw new UnsupportedOperationException();
	}

	public String saveState(int flags) {
		return saveState();
	}

	/**
	 * A file name of daily.pdf gives an int token 2 then a string token daily.pdf; restoreState
	 * relies on this order.
	 */
	public String saveState() {
		FlatStateSerializer fss = new FlatStateSerializer();

		fss.addInt(2);
		fss.addStr(getFileName());

		return fss.getState();
	}

	/**
	 * Since the mode is read and thrown away, a state with the same layout saved under another
	 * mode, such as the FTP one with 8192, is also accepted. Failures are logged at WARNING and
	 * give false, with the file name left unchanged.
	 */
	public boolean restoreState(String state) {
		try {
			FlatStateTokenizer tok = new FlatStateTokenizer(state);
			// skip the stored mode
			tok.nextInt();
			setFileName(tok.nextStr());

			return true;
		}

		catch (Exception e) {
			Log.logger.logp(Level.WARNING,
					"com.ralrerix.web.objects.WebSubscriptionDeliveryModeFilePropertiesImpl", "restoreState",
					"Could not restore string state: " + state, e);
		}

		return false;
	}

	/**
	 * mode and flags are ignored; the result equals appending saveState() to sb.
	 */
	public void saveState(StringBuffer sb, int mode, int flags)
			throws UnsupportedOperationException {
		saveState(sb, mode);
	}

	public void saveState(StringBuffer sb, int flags)
			throws UnsupportedOperationException {
		sb.append(saveState());
	}

	public String getExpiration() {
		return null;
	}

	public void setExpiration(String sDate) {
	}

	public String getContactSecurity() {
		return null;
	}

	public void setContactSecurity(String id) {
	}

	public String getZipFileName() {
		return null;
	}

	public boolean isCompressed() {
		return false;
	}

	public void setCompression(boolean compressed) {
	}

	public void setZipFileName(String name) {
	}

	public void setZipFilePassword(String sPassword) {
	}

	public String getZipFilePassword() {
		return null;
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

	public String getSpaceDelimiter() {
		return null;
	}

	public void setSpaceDelimiter(String str) {
	}

	/**
	 * Burst sub-folder is not kept: the getter always returns null and the setter discards its
	 * argument.
	 */
	public String getBurstSubFolder() {
		return null;
	}

	public void setBurstSubFolder(String str) {
	}
}
