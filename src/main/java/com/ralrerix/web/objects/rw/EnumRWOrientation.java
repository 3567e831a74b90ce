/*
 * Integer codes for orientation: 0 for vertical and 1 for horizontal.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWOrientation
{
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
}
