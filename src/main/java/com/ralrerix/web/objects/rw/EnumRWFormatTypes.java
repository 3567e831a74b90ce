/*
 * Integer codes for format types, with RESOLVED_FORMAT set far apart at -100.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWFormatTypes
{
	public static final int RESERVED = 0;
	public static final int MAIN = 1;
	public static final int UNSELECTED = 2;
	public static final int SELECTED = 3;
	public static final int HIGHLIGHTED = 4;
	/**
	 * Equal to UNSELECTED (2), so the two names give the same value and cannot both label cases in
	 * one switch.
	 */
	public static final int TITLE = 2;
	public static final int RESOLVED_FORMAT = -100;
	public static final int CONTROL_TITLE = 5;
}
