/*
 * Integer codes 0 to 2 for what a mouse-over does.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWMouseOverAction
{
	public static final int NO_ACTION = 0;
	public static final int TEMPORARY = 1;
	public static final int SUBMIT = 2;
}
