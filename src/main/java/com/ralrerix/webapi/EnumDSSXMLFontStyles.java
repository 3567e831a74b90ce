package com.ralrerix.webapi;

/**
 * Font Style
 */
public interface EnumDSSXMLFontStyles {	
	/** Bold 
	 */
	public static final int DssXmlFontStyleBold = 0x0001;
	
	/** Italic 
	 */
	public static final int DssXmlFontStyleItalic = 0x0002;

	/** Underline 
	 */	
	
	public static final int DssXmlFontStyleUnderline = 0x0004;
	
	/** Strikeout 
	 */

	public static final int DssXmlFontStyleStrikeout = 0x0008;

}
