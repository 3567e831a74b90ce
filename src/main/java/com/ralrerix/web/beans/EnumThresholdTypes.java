/*
 * Threshold type codes: 1 to 3 are the percentage forms, 4 to 7 the value forms, and -1 and -2 are
 * the only negative codes, so a sign check separates the special cases.
 */
package com.ralrerix.web.beans;

public interface EnumThresholdTypes
{           
	// percentage types.
	public static final int TYPE_LOWEST_PERCENT			=  1;
	public static final int TYPE_HIGHEST_PERCENT		=  2;
	public static final int TYPE_BETWEEN_PERCENT		=  3;	
	// value types 
	public static final int TYPE_LOWEST					=  4;
	public static final int TYPE_HIGHEST				=  5;
	public static final int TYPE_BETWEEN				=  6;
	public static final int TYPE_VALUE					=  7;
	// special types
	public static final int TYPE_COMPLEX				= -1;
	public static final int TYPE_NONE					= -2;

}
