/*
 * IF mode codes; negative values mark unknown or property-driven modes.
 */
package com.ralrerix.web.objects;

/**
 * Defines IF mode constants
 */
public interface EnumIFMode {
	public static final int IF_MODE_UNKNOWN 		= -2;
	public static final int IF_MODE_USE_PROPERTIES 	= -1;
	public static final int IF_MODE_USE_PREFERENCES = 0;
	public static final int IF_MODE_ROWS 			= 1;
	/**
	 * COLUMNS shares the value 1 with ROWS, so the two cannot be told apart by value.
	 */
	public static final int IF_MODE_COLUMNS 		= 1;
	public static final int IF_MODE_BLOCKS 			= 2;
}
