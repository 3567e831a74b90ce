package com.ralrerix.webapi;

/** EnumDSSXMLPrintOddEvenPages
 * Specifies print odd page numbers, event page numbers or both
 */

public interface EnumDSSXMLPrintOddEvenPages {
	/**
	 * Prints even page numbers.
	 */
	public static final int DssXMLPrintEvenPages = -5;
	/**
	 * Prints odd page numbers.
	 */
	public static final int DssXMLPrintOddPages = -4;
	/**
	 * Prints all even and odd page numbers.
	 */
	public static final int DssXMLPrintOddAndEvenPages = -3;
}
