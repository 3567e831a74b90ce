/*
 * FTP delivery properties are held in five fields, of which only the file name is persisted:
 * saveState writes the mode 8192 and then the file name, and restoreState skips the mode and sets
 * the file name. Backup location and the use-backup, create-folders and overwrite flags are
 * carried over by clone alone. The remaining accessors have fixed results and ignore set values.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

class WebSubscriptionDeliveryModeFTPPropertiesImpl implements WebSubscriptionDeliveryModeFTPProperties, Cloneable {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionDeliveryModeFTPPropertiesImpl";

	private String _backupLocation;

	private boolean _useBackupLocation;

	private boolean _createFolders;

	private boolean _overwriteFiles;

	private String _fileName;

	/**
	 * Copies all five fields into an instance built with new, so a clone keeps the backup and
	 * folder settings that saveState drops.
	 */
	public Object clone() {
		WebSubscriptionDeliveryModeFTPPropertiesImpl obj = new WebSubscriptionDeliveryModeFTPPropertiesImpl();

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
	 * Always 8192, matching the first token saveState writes.
	 */
	public int getMode() {
		return 8192;
	}

	public boolean restoreState(SAXSupport ss, String namespaceURI, String localName, String qName,
			Attributes attributes) {
		throw new UnsupportedOperationException();
	}

	public String saveState(int flags) {
		return saveState();
	}

	/**
	 * With a file name of out.csv the state holds an int token 8192 and then a string token
	 * out.csv, in the order restoreState expects.
	 */
	public String saveState() {
		FlatStateSerializer fss = new FlatStateSerializer();

		fss.addInt(8192);
		fss.addStr(getFileName());

		return fss.getState();
	}

	/**
	 * The mode read first is discarded without a check. Any exception while reading is logged at
	 * WARNING with the state and returns false, leaving the file name as it was, since setFileName
	 * runs only after both reads.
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
					"com.ralrerix.web.objects.WebSubscriptionDeliveryModeFTPPropertiesImpl", "restoreState",
					"Could not restore string state: " + state, e);
		}

		return false;
	}

	/**
	 * Drops mode and flags and delegates to the two-argument form, which appends saveState().
	 */
	public void saveState(StringBuffer sb, int mode, int flags)
			throws UnsupportedOperationException {
		saveState(sb, mode);
	}

	public void saveState(StringBuffer sb, int flags)
			throws UnsupportedOperationException {
		sb.append(saveState());
	}

	/**
	 * Expiration, contact security, compression, zip, execution flags and delimiter are not
	 * stored: getters return null, false or 0 and setters ignore their argument.
	 */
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
}
