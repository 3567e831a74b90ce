/*
 * Keeps each MIME setting in its own field, starting from fixed defaults, and returns or
 * overwrites it with no checks and no side effects. Setters accept any value, so checking an
 * encoding or sensitivity code falls to callers. Nothing is synchronized, so an instance shared
 * across threads needs outside locking.
 */
package com.ralrerix.web.objects;

/**
 * Holds common properties of MIME messages.
 */
public class WebMIMEPropertiesImpl implements WebMIMEProperties {
	
	/**
	 * By default, the body and text attachments share encoding code 1 and binary attachments use
	 * 2. The class gives these codes no meaning of its own.
	 */
	private int bodyEncoding = 1;
	private int textAttachmentEncoding = 1;
	private int binaryAttachmentEncoding = 2;
	/**
	 * Each boolean switch starts as false.
	 */
	private boolean useASCIINamesOnly = false;
	private boolean removeQuotesAroundDisplayNames = false;
	private boolean embedHTMLAttachments = false;
	private boolean embedAllAttachments = false;
	private boolean embedFlashContent = false;
	/**
	 * Named with a leading capital, so setHTMLTablesForPositions can assign it without this.
	 */
	private boolean HTMLTablesForPositions = false;
	private boolean useInlineStyleCSS = false;
	/**
	 * Sensitivity starts at 0.
	 */
	private int sensitivityForMessageSetting = 0;
	
	public int getBodyEncoding() {
		return bodyEncoding;
	}

	public void setBodyEncoding(int bodyEncoding) {
		this.bodyEncoding = bodyEncoding;
	}

	public int getTextAttachmentEncoding() {
		return textAttachmentEncoding;
	}

	public void setTextAttachmentEncoding(int textAttachmentEncoding) {
		this.textAttachmentEncoding = textAttachmentEncoding;
	}

	public int getBinaryAttachmentEncoding() {
		return binaryAttachmentEncoding;
	}

	public void setBinaryAttachmentEncoding(int binaryAttachmentEncoding) {
		this.binaryAttachmentEncoding = binaryAttachmentEncoding;
	}

	public boolean isUseASCIINamesOnly() {
		return useASCIINamesOnly;
	}

	public void setUseASCIINamesOnly(boolean useASCIINamesOnly) {
		this.useASCIINamesOnly = useASCIINamesOnly;
	}

	public boolean isRemoveQuotesAroundDisplayNames() {
		return removeQuotesAroundDisplayNames;
	}

	public void setRemoveQuotesAroundDisplayNames(
			boolean removeQuotesAroundDisplayNames) {
		this.removeQuotesAroundDisplayNames = removeQuotesAroundDisplayNames;
	}
	
	public boolean isEmbedHTMLAttachments() {
		return embedHTMLAttachments;
	}

	public void setEmbedHTMLAttachments(boolean embedHTMLAttachments) {
		this.embedHTMLAttachments = embedHTMLAttachments;
	}
	
	public boolean isEmbedAllAttachments() {
		return embedAllAttachments;
	}
	
	public void setEmbedAllAttachments(boolean embedAllAttachments) {
		this.embedAllAttachments = embedAllAttachments;
	}
	
	public boolean isEmbedFlashContent() {
		return embedFlashContent;
	}
	
	public void setEmbedFlashContent(boolean embedFlashContent) {
		this.embedFlashContent = embedFlashContent;
	}
	
	public boolean isHTMLTablesForPositions() {
		return HTMLTablesForPositions;
	}
	
	public void setHTMLTablesForPositions(
			boolean htmlTablesForPositions) {
		HTMLTablesForPositions = htmlTablesForPositions;
	}
	
	public boolean isUseInlineStyleCSS() {
		return useInlineStyleCSS;
	}
	
	public void setUseInlineStyleCSS(boolean useInlineStyleCSS) {
		this.useInlineStyleCSS = useInlineStyleCSS;
	}	

	public int getSensitivityForMessageSetting() {
		return sensitivityForMessageSetting;
	}
	
	public void setSensitivityForMessageSetting(int sensitivityForMessageSetting) {
		this.sensitivityForMessageSetting = sensitivityForMessageSetting;
	}
}
