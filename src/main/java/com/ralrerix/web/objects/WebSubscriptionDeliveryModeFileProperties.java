/*
 * File delivery settings: file name, compression, zip file name, password and protection, a space
 * delimiter and a burst sub-folder. Each of these has both a getter and a setter.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeFileProperties extends WebSubscriptionDeliveryModeProperties {
	String getFileName();

	void setFileName(String name);

	boolean isCompressed();

	void setCompression(boolean compressed);

	void setZipFilePassword(String password);

	String getZipFileName();

	void setZipFileName(String name);

	String getZipFilePassword();

	void setProtectZipFile(boolean protect);

	boolean isZipFileProtected();

	String getSpaceDelimiter();

	void setSpaceDelimiter(String delimiter);

	String getBurstSubFolder();

	void setBurstSubFolder(String subFolder);
}
