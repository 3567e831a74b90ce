/*
 * Integer codes 0 to 2 for how a height or width is sized.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWHeightWidthMode
{
	public static final int FIXED = 0;
	public static final int HUNDRED_PERCENT = 1;
	public static final int AUTO = 2;
}
