package com.ralrerix.webapi;

/**
 * Alignment Constants
 */

public interface EnumDSSXMLFontAlignTypes {
	/** Align Left	
	 */
	public static final int DssXmlFontAlignLeft = 0x0001;
	
	/** Align Center	
	 */
	public static final int DssXmlFontAlignCenter = 0x0002;
	
	/** Align Right	
	 */
	public static final int DssXmlFontAlignRight = 0x0004;
	
	/** Align Justify	
	 */
	public static final int DssXmlFontAlignJustify = 0x0008;

}
