package com.ralrerix.webapi;

/**
 * Bit flags. None is zero and is the default.
 */
public interface EnumDSSXMLExternalSourceFlags {
	  static final int DssXmlExternalSourceNone = 0x0000; // None (default)
	  public static final int DssXmlExternalSourceForBrowsing = 0x0001; // For browsing
	  public static final int DssXmlExternalSourceSearchElementsEnabled = 0x0002; // Search forelements enabled
	  public static final int DssXmlExternalSourceSearchElementsMatchCaseEnabled = 0x0004; // Search forelements
	  
}
