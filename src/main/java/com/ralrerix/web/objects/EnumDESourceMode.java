package com.ralrerix.web.objects;

/**
 * EnumDESourceMode defines the source modes for derived elements.
 */
public interface EnumDESourceMode {

	/**
	 * Zero is the default, so an unset int reads as mixed mode.
	 */
	public static final int DE_SRC_MIXED 	= 0; 	// Default value, means dual mode
	public static final int DE_SRC_MDX	 	= 1; 	// Both caption and attribute DE are from MDX
	public static final int DE_SRC_AE	 	= 2; 	// Any caption or attribute DE from AE
}
