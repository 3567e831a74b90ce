/*
 * Codes for showing negative numbers in grid formats; here the default is 1, not -2 as in the
 * sibling grid enums.
 */
package com.ralrerix.web.objects;

public interface EnumGridNegativeNumbersFormat {
	
	public static final int GridNegativeNumbersFormatDefault 		= 1;
	public static final int GridNegativeNumbersFormatRed 			= 2;
	public static final int GridNegativeNumbersFormatParenthesis 	= 3;
	public static final int GridNegativeNumbersFormatParenthesisRed = 4;
	public static final int GridNegativeNumbersFormatRedMinus		= 5;
}
