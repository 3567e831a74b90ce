/*
 * Pairs a getter and setter for each message setting: three integer encodings and a sensitivity
 * code, plus boolean switches for ASCII-only names, removing quotes around display names,
 * embedding HTML attachments, all attachments or Flash content, HTML tables for positions and
 * inline CSS.
 */
package com.ralrerix.web.objects;

/**
 * This interface provides methods for accessing and mutating common properties of MIME messages.
 */
public interface WebMIMEProperties{
	
	/**
	 * Encodings and sensitivity are plain int codes, and the interface sets no valid range for
	 * them.
	 */
	int getBodyEncoding();
	void setBodyEncoding(int bodyEncoding);
	
	int getTextAttachmentEncoding();
	void setTextAttachmentEncoding(int textAttachmentEncoding);

	int getBinaryAttachmentEncoding();
	void setBinaryAttachmentEncoding(int binaryAttachmentEncoding);
	
	boolean isUseASCIINamesOnly();
	void setUseASCIINamesOnly(boolean useASCIINamesOnly);

	boolean isRemoveQuotesAroundDisplayNames();
	void setRemoveQuotesAroundDisplayNames(boolean enableRemoveQuotesAroundDisplayNames);

	boolean isEmbedHTMLAttachments();
	void setEmbedHTMLAttachments(boolean isEmbedHTMLAttachments);

	boolean isEmbedAllAttachments();
	void setEmbedAllAttachments(boolean isEmbedAllAttachments);
	
	boolean isEmbedFlashContent();
	void setEmbedFlashContent(boolean enableEmbedFlashContent);
	   
	boolean isHTMLTablesForPositions();
	void setHTMLTablesForPositions(boolean isHTMLTablesForPositions);
	
	boolean isUseInlineStyleCSS();
	void setUseInlineStyleCSS(boolean isUseInlineStyleCSS);
	
	int getSensitivityForMessageSetting();	
	void setSensitivityForMessageSetting(int sensitivityForMessageSetting);
	
}
