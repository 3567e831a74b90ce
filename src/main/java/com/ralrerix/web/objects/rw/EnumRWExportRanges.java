/*
 * Integer codes for export ranges; because this is a class, its constants are reached through the
 * class name or a static import.
 */
package com.ralrerix.web.objects.rw;

public class EnumRWExportRanges
{
	public static final int RW_EXPORT_ALL = 0;
	public static final int RW_EXPORT_CURRENT_LAYOUT = 1;
}
