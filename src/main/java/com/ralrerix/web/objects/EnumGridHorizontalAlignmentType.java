/*
 * Horizontal alignment codes for grid formatting; default is -2 and the other values skip 0, 1 and
 * 5.
 */
package com.ralrerix.web.objects;

public interface EnumGridHorizontalAlignmentType {

	public static final int GridHorizontalAlignmentDefault 		= -2;
	public static final int GridHorizontalAlignmentLeft 		= 2;
	public static final int GridHorizontalAlignmentCenter 		= 3;
	public static final int GridHorizontalAlignmentRight 		= 4;
	public static final int GridHorizontalAlignmentJustify 		= 6;
}
