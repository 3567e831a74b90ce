/*
 * Email delivery settings: subject, file and zip file names, compression, link and data inclusion,
 * inbox delivery, zip password and protection, overwriting older versions and a space delimiter.
 * History link URL and web server can only be set, as no getters are declared for them.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeEmailProperties extends WebSubscriptionDeliveryModeProperties {
	String getEmailSubject();

	void setEmailSubject(String subject);

	String getZipFileName();

	void setZipFileName(String name);

	String getFileName();

	void setFileName(String name);

	boolean isCompressed();

	void setCompression(boolean compressed);

	boolean isLinkIncluded();

	void setIncludeLink(boolean include);

	boolean isDataIncluded();

	void setIncludeData(boolean includeData);

	boolean isSendToInbox();

	void setSendToInbox(boolean sendToInbox);

	void setZipFilePassword(String password);

	String getZipFilePassword();

	void setHistoryLinkURL(String url);

	void setHistoryLinkWebServer(String webServer);

	void setProtectZipFile(boolean protect);

	boolean isZipFileProtected();

	void setOverwriteOlderVersion(boolean overwrite);

	boolean isOverwriteOlderVersion();

	String getSpaceDelimiter();

	void setSpaceDelimiter(String delimiter);
}
