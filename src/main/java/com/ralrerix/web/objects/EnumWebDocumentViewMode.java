package com.ralrerix.web.objects;

/**
 * Defines constants for
 * document view mode
 */
public interface EnumWebDocumentViewMode {
	/**
	 * The document view mode HTML
	 */
	public static final int DocumentViewModeHTML 	= 1;
	
	/**
	 * The document view mode PDF
	 */
	public static final int DocumentViewModePDF 	= 2;
	
	/**
	 * The document view mode InboxDetails
	 */
	public static final int DocumentViewModeInboxDetails 	= 3;
	
}
