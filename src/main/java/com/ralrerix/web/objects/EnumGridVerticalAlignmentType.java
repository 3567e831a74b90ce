/*
 * Vertical alignment codes for grid formatting: -2 for default, then top, center and bottom as 1
 * to 3.
 */
package com.ralrerix.web.objects;

public interface EnumGridVerticalAlignmentType {

	public static final int GridVerticalAlignmentDefault 	= -2;
	public static final int GridVerticalAlignmentTop 		= 1;
	public static final int GridVerticalAlignmentCenter 	= 2;
	public static final int GridVerticalAlignmentBottom 	= 3;
}
