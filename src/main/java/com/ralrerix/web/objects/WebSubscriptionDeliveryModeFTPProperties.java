/*
 * FTP delivery settings: file name, compression, zip file name, password and protection, and a
 * space delimiter, each with a getter and setter. The members match the file delivery interface
 * except the burst sub-folder.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeFTPProperties extends WebSubscriptionDeliveryModeProperties {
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
}
