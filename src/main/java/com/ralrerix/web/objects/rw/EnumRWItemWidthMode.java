/*
 * Integer codes for item width: 0 for fixed and 1 for proportional.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWItemWidthMode
{
	public static final int FIXED = 0;
	public static final int PROPORTIONAL = 1;
}
