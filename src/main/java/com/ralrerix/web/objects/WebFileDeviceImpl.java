package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

/**
 * This is a device class to represent a file like device such as general file,
 * PDF, EXCEL, etc.
 */
public class WebFileDeviceImpl extends WebDeviceImpl {
	// variables
	/**
	 * Append the time stamp to the file name when saving to file.
	 */
	private boolean appendTimestampToFileName = true;
	/**
	 * Append to existing file if it exists.
	 */
	private boolean appendToFile = false;
	/**
	 * Append user path to file name when saving to file.
	 */
	private boolean appendUserPath = false;
	/**
	 * Create non-existing folders when saving to file.
	 */
	private boolean createFolders = true;
	/**
	 * overwrite the files which exist when saving the new file.
	 */
	private boolean overwriteFiles = true;
	/**
	 * Use the back up location when delivery to the file destination fails.
	 */
	private boolean useBackUpLocation = false;
	/**
	 * Archive the file when saving to file.
	 */
	private boolean fileArchive = false;
	/**
	 * Compress the file when saving to file.
	 */
	private boolean fileCompress = false;
	/**
	 * Encrypt the file when saving to file.
	 */
	private boolean fileEncrypt = false;
	/**
	 * Index the file when saving to file.
	 */
	private boolean fileIndex = false;
	/**
	 * Make this file read only.
	 */
	private boolean fileReadOnly = false;
	/**
	 * Home directory location.
	 */
	private String location;
	/**
	 * Back up location where the file is stored if the original location fails
	 * and the appropriate symbol is used.
	 */
	private String backUpLocation;
	/**
	 * Unix access rights of the saved file.
	 */
	private String unixAccessRights;
	/**
	 * The amount of time (in milliseconds) that the request can spend trying to
	 * deliver a document before timing out.
	 */
	private int deliveryTimeout;
	/**
	 * This is the number of times the delivery request can be resent before
	 * quitting.
	 */
	private int numberOfRetries;
	/**
	 * This is the amount of time (in milliseconds) before resending a delivery
	 * request.
	 */
	private int timeBetweenRetries;
	/**
	 * Enable to save files Unix to Windows.
	 */
	private boolean enableUnixToWindows = false;
	/**
	 * Password for file destination if account uses password.
	 */
	private String password;
	/**
	 * The user name for file destination if account uses password.
	 */
	private String userName;
	/**
	 * Mount root what user define, such as c:\, /work, etc.
	 */
	private String mountRoot;

	// constants
	/**
	 * Home directory location. String
	 */
	private static final String FILE_LOCATION = "Location";

	/**
	 * Append user path to file name when saving to file. String
	 */
	private static final String APPEND_USER_PATH = "AppendUserPath";

	/**
	 * Create non-existing folders when saving to file. boolean
	 */
	private static final String CREATE_FOLDERS = "CreateFolders";

	/**
	 * Append the time stamp to the file name when saving to file. boolean
	 */
	private static final String APPEND_TIMESTAMP_TO_NAME = "AppendTimestampToFileName";

	/**
	 * overwrite the files which exist when saving the new file. boolean
	 */
	private static final String OVERWRITE_FILES = "OverwriteFiles";

	/**
	 * Append to existing file if it exists. boolean
	 */
	private static final String APPEND_TO_FILE = "AppendToFile";

	/**
	 * Use the back up location when delivery to the file destination fails.
	 * boolean
	 */
	private static final String USE_BACKUP_LOCATION = "UseBackUpLocation";

	/**
	 * Back up location where the file is stored if the original location fails
	 * and the appropriate symbol is used. String
	 */
	private static final String BACKUP_LOCATION = "BackUpLocation";

	/**
	 * This is the number of times the delivery request can be resent before
	 * quitting. int
	 */
	private static final String NUMBER_OF_RETRIES = "NumberOfRetries";

	/**
	 * This is the amount of time (in milliseconds) before resending a delivery
	 * request. int
	 */
	private static final String TIME_BETWEEN_RETRIES = "TimeBetweenRetries";

	/**
	 * The amount of time (in milliseconds) that the request can spend trying to
	 * deliver a document before timing out. int
	 */
	private static final String DELIVERY_TIMEOUT = "DeliveryTimeout";

	/**
	 * Make this file read only. Boolean
	 */
	private static final String FILE_READ_ONLY = "FileReadOnly";

	/**
	 * Archive the file when saving to file. Boolean
	 */
	private static final String FILE_ARCHIVE = "FileArchive";

	/**
	 * Compress the file when saving to file. Boolean
	 */
	private static final String FILE_COMPRESS = "FileCompress";

	/**
	 * Index the file when saving to file. Boolean
	 */
	private static final String FILE_INDEX = "FileIndex";

	/**
	 * Encrypt the file when saving to file. Boolean
	 */
	private static final String FILE_ENCRYPT = "FileEncrypt";

	/**
	 * Unix access rights of the saved file. String
	 */
	private static final String UNIX_ACCESS_RIGHTS = "UnixAccessRights";

	/**
	 * Enable to save files Unix to Windows. boolean
	 */
	private static final String ENABLE_UNIX_TO_WINDOWS = "EnableUnixToWindows";

	/**
	 * The user name for file destination if account uses password. String
	 */
	private static final String CONST_USERNAME = "Username";
	/**
	 * Password for file destination if account uses password. String
	 */
	private static final String CONST_PASSWORD = "Password";
	/**
	 * Mount root what user define, such as c:\, /work, etc. String
	 */
	private static final String CONST_MOUNTROOT = "MountRoot";

	/**
	 * Constructor
	 */
	public WebFileDeviceImpl(WebObjectsFactory wofactory) {
		// Every file device starts with transmission type 2, whichever constructor is used.
		super(wofactory);
		setTransmissionType(2);
	}

	/**
	 * Constructor
	 */
	WebFileDeviceImpl(WebObjectsFactory factory, String typename) {
		// This form passes a type name and the fixed value 9 to the superclass.
		super(factory, typename, 9);
		setTransmissionType(2);

	}

	@Override
	void init() {
		// The superclass runs first, then the String and int settings get their defaults. The
		// boolean settings are not reset here; they keep their field initializers.
		super.init();
		location = "";
		backUpLocation = "";
		unixAccessRights = "";
		password = "";
		userName = "";
		mountRoot = "";
		// Default retry policy: 5 retries, 3000 ms apart, and a 10000 ms delivery timeout. Under
		// this policy the pauses alone come to 5 × 3000 = 15000 ms.
		numberOfRetries = 5;
		timeBetweenRetries = 3000;
		deliveryTimeout = 10000;
	}

	/**
	 * @return the appendTimestampToFileName
	 */
	public boolean isAppendTimestampToFileName() {
		return appendTimestampToFileName;
	}

	/**
	 * @param appendTimestampToFileName
	 *            the appendTimestampToFileName to set
	 */
	public void setAppendTimestampToFileName(boolean appendTimestampToFileName) {
		this.appendTimestampToFileName = appendTimestampToFileName;
	}

	/**
	 * @return the appendToFile
	 */
	public boolean isAppendToFile() {
		return appendToFile;
	}

	/**
	 * @param appendToFile
	 *            the appendToFile to set
	 */
	public void setAppendToFile(boolean appendToFile) {
		this.appendToFile = appendToFile;
	}

	/**
	 * @return the appendUserPath
	 */
	public boolean isAppendUserPath() {
		return appendUserPath;
	}

	/**
	 * @param appendUserPath
	 *            the appendUserPath to set
	 */
	public void setAppendUserPath(boolean appendUserPath) {
		this.appendUserPath = appendUserPath;
	}

	/**
	 * @return the createFolders
	 */
	public boolean isCreateFolders() {
		return createFolders;
	}

	/**
	 * @param createFolders
	 *            the createFolders to set
	 */
	public void setCreateFolders(boolean createFolders) {
		this.createFolders = createFolders;
	}

	/**
	 * @return the overwriteFiles
	 */
	public boolean isOverwriteFiles() {
		return overwriteFiles;
	}

	/**
	 * @param overwriteFiles
	 *            the overwriteFiles to set
	 */
	public void setOverwriteFiles(boolean overwriteFiles) {
		this.overwriteFiles = overwriteFiles;
	}

	/**
	 * @return the useBackUpLocation
	 */
	public boolean isUseBackUpLocation() {
		return useBackUpLocation;
	}

	/**
	 * @param useBackUpLocation
	 *            the useBackUpLocation to set
	 */
	public void setUseBackUpLocation(boolean useBackUpLocation) {
		this.useBackUpLocation = useBackUpLocation;
	}

	/**
	 * @return the fileArchive
	 */
	public boolean isFileArchive() {
		return fileArchive;
	}

	/**
	 * @param fileArchive
	 *            the fileArchive to set
	 */
	public void setFileArchive(boolean fileArchive) {
		this.fileArchive = fileArchive;
	}

	/**
	 * @return the fileCompress
	 */
	public boolean isFileCompress() {
		return fileCompress;
	}

	/**
	 * @param fileCompress
	 *            the fileCompress to set
	 */
	public void setFileCompress(boolean fileCompress) {
		this.fileCompress = fileCompress;
	}

	/**
	 * @return the fileEncrypt
	 */
	public boolean isFileEncrypt() {
		return fileEncrypt;
	}

	/**
	 * @param fileEncrypt
	 *            the fileEncrypt to set
	 */
	public void setFileEncrypt(boolean fileEncrypt) {
		this.fileEncrypt = fileEncrypt;
	}

	/**
	 * @return the fileIndex
	 */
	public boolean isFileIndex() {
		return fileIndex;
	}

	/**
	 * @param fileIndex
	 *            the fileIndex to set
	 */
	public void setFileIndex(boolean fileIndex) {
		this.fileIndex = fileIndex;
	}

	/**
	 * @return the fileReadOnly
	 */
	public boolean isFileReadOnly() {
		return fileReadOnly;
	}

	/**
	 * @param fileReadOnly
	 *            the fileReadOnly to set
	 */
	public void setFileReadOnly(boolean fileReadOnly) {
		this.fileReadOnly = fileReadOnly;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the backUpLocation
	 */
	public String getBackUpLocation() {
		return backUpLocation;
	}

	/**
	 * @param backUpLocation
	 *            the backUpLocation to set
	 */
	public void setBackUpLocation(String backUpLocation) {
		this.backUpLocation = backUpLocation;
	}

	/**
	 * @return the unixAccessRights
	 */
	public String getUnixAccessRights() {
		return unixAccessRights;
	}

	/**
	 * @param unixAccessRights
	 *            the unixAccessRights to set
	 */
	public void setUnixAccessRights(String unixAccessRights) {
		this.unixAccessRights = unixAccessRights;
	}

	/**
	 * @return the deliveryTimeout
	 */
	public int getDeliveryTimeout() {
		return deliveryTimeout;
	}

	/**
	 * @param deliveryTimeout
	 *            the deliveryTimeout to set
	 */
	public void setDeliveryTimeout(int deliveryTimeout) {
		this.deliveryTimeout = deliveryTimeout;
	}

	/**
	 * @return the numberOfRetries
	 */
	public int getNumberOfRetries() {
		return numberOfRetries;
	}

	/**
	 * @param numberOfRetries
	 *            the numberOfRetries to set
	 */
	public void setNumberOfRetries(int numberOfRetries) {
		this.numberOfRetries = numberOfRetries;
	}

	/**
	 * @return the timeBetweenRetries
	 */
	public int getTimeBetweenRetries() {
		return timeBetweenRetries;
	}

	/**
	 * @param timeBetweenRetries
	 *            the timeBetweenRetries to set
	 */
	public void setTimeBetweenRetries(int timeBetweenRetries) {
		this.timeBetweenRetries = timeBetweenRetries;
	}

	/**
	 * @return the enableUnixToWindows
	 */
	public boolean isEnableUnixToWindows() {
		return enableUnixToWindows;
	}

	/**
	 * @param enableUnixToWindows
	 *            the enableUnixToWindows to set
	 */
	public void setEnableUnixToWindows(boolean enableUnixToWindows) {
		this.enableUnixToWindows = enableUnixToWindows;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the mountRoot
	 */
	public String getMountRoot() {
		return mountRoot;
	}

	/**
	 * @param mountRoot
	 *            the mountRoot to set
	 */
	public void setMountRoot(String mountRoot) {
		this.mountRoot = mountRoot;
	}

	/**
	 * Implementation for generating delivery settings serialized String. Each
	 * device type should have his own method for serializing.
	 * 
	 * @return The delivery settings serialized String.
	 */
	@Override
	String generateDeliverySettings() {
		StringBuffer temp = new StringBuffer();
		// The fixed header comes first. Records are split on "***" and a key from its value on
		// "++++"; restoreDeliverySettings relies on both markers.
		temp.append("EndDelimiter***BeginDelimiter++++***");
		// Each property is one key/value record. Restore matches records by key, so their order
		// here does not matter to it.
		temp.append(addProperty(FILE_LOCATION, location));
		temp.append(addProperty(APPEND_USER_PATH, appendUserPath));
		temp.append(addProperty(CREATE_FOLDERS, createFolders));
		temp.append(addProperty(APPEND_TIMESTAMP_TO_NAME,
				appendTimestampToFileName));
		temp.append(addProperty(OVERWRITE_FILES, overwriteFiles));
		temp.append(addProperty(APPEND_TO_FILE, appendToFile));
		temp.append(addProperty(USE_BACKUP_LOCATION, useBackUpLocation));
		temp.append(addProperty(BACKUP_LOCATION, backUpLocation));
		temp.append(addProperty(NUMBER_OF_RETRIES, numberOfRetries));
		temp.append(addProperty(TIME_BETWEEN_RETRIES, timeBetweenRetries));
		temp.append(addProperty(DELIVERY_TIMEOUT, deliveryTimeout));
		temp.append(addProperty(FILE_READ_ONLY, fileReadOnly));
		temp.append(addProperty(FILE_ARCHIVE, fileArchive));
		temp.append(addProperty(FILE_COMPRESS, fileCompress));
		temp.append(addProperty(FILE_INDEX, fileIndex));
		temp.append(addProperty(FILE_ENCRYPT, fileEncrypt));
		temp.append(addProperty(UNIX_ACCESS_RIGHTS, unixAccessRights));
		temp.append(addProperty(ENABLE_UNIX_TO_WINDOWS, enableUnixToWindows));
		// The password is written into the same plain settings string as the other properties.
		temp.append(addProperty(CONST_PASSWORD, password));
		temp.append(addProperty(CONST_USERNAME, userName));
		temp.append(addProperty(CONST_MOUNTROOT, mountRoot));
		return temp.toString();
	}

	/**
	 * Implementation for restore device settings from deliverySettings. Each
	 * device type should have his own method for de-serializing.
	 */
	@Override
	void restoreDeliverySettings() {
		// The header pieces and any record without a "++++" part fail the length check below and
		// are skipped. A value that itself contains "***" or "++++" is cut at that point.
		String[] values = StringUtils.split(deliverySettings, "***");
		for (int i = 0; i < values.length; i++) {

			String[] value = StringUtils.split(values[i], "++++");
			// Records with no value part, or with an unknown key, are ignored. Any property not
			// found in the string keeps its current value.
			if (value.length > 1) {
				if (FILE_LOCATION.equals(value[0])) {
					setLocation(value[1]);
				} else if (APPEND_USER_PATH.equals(value[0])) {
					// Only the exact text "true" turns a flag on; any other text, such as "TRUE"
					// or "1", turns it off.
					setAppendUserPath(("true".equals(value[1])));
				} else if (CREATE_FOLDERS.equals(value[0])) {
					setCreateFolders(("true".equals(value[1])));
				} else if (APPEND_TIMESTAMP_TO_NAME.equals(value[0])) {
					setAppendTimestampToFileName(("true".equals(value[1])));
				} else if (OVERWRITE_FILES.equals(value[0])) {
					setOverwriteFiles(("true".equals(value[1])));
				} else if (APPEND_TO_FILE.equals(value[0])) {
					setAppendToFile(("true".equals(value[1])));
				} else if (USE_BACKUP_LOCATION.equals(value[0])) {
					setUseBackUpLocation(("true".equals(value[1])));
				} else if (BACKUP_LOCATION.equals(value[0])) {
					setBackUpLocation(value[1]);
				} else if (NUMBER_OF_RETRIES.equals(value[0])) {
					// A non-numeric value makes Integer.valueOf throw NumberFormatException, which
					// stops the restore part-way. Settings read before it stay applied. The result
					// is unboxed to int for the setter.
					setNumberOfRetries(Integer.valueOf(value[1]));
				} else if (TIME_BETWEEN_RETRIES.equals(value[0])) {
					setTimeBetweenRetries(Integer.valueOf(value[1]));
				} else if (DELIVERY_TIMEOUT.equals(value[0])) {
					setDeliveryTimeout(Integer.valueOf(value[1]));
				} else if (FILE_READ_ONLY.equals(value[0])) {
					setFileReadOnly("true".equals(value[1]));
				} else if (FILE_ARCHIVE.equals(value[0])) {
					setFileArchive("true".equals(value[1]));
				} else if (FILE_COMPRESS.equals(value[0])) {
					setFileCompress("true".equals(value[1]));
				} else if (FILE_INDEX.equals(value[0])) {
					setFileIndex("true".equals(value[1]));
				} else if (FILE_ENCRYPT.equals(value[0])) {
					setFileEncrypt("true".equals(value[1]));
				} else if (UNIX_ACCESS_RIGHTS.equals(value[0])) {
					setUnixAccessRights(value[1]);
				} else if (ENABLE_UNIX_TO_WINDOWS.equals(value[0])) {
					setEnableUnixToWindows("true".equals(value[1]));
				} else if (CONST_PASSWORD.equals(value[0])) {
					setPassword(value[1]);
				} else if (CONST_USERNAME.equals(value[0])) {
					setUserName(value[1]);
				} else if (CONST_MOUNTROOT.equals(value[0])) {
					setMountRoot(value[1]);
				}
			}
		}
	}

}
