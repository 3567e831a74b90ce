/*
 * Integer codes for export modes, where RW_EXPORT_DEFAULT is -1 and the others run from 0 to 3.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWExportModes
{
	public static final int RW_EXPORT_DEFAULT = -1;
	public static final int RW_EXPORT_ALL = 0;
	public static final int RW_EXPORT_CURRENT = 1;
	public static final int RW_EXPORT_CURRENT_WINDOW = 2;
	/**
	 * Shares its name with EnumRWExportRanges.RW_EXPORT_CURRENT_LAYOUT but not its value: 3 here,
	 * 1 there.
	 */
	public static final int RW_EXPORT_CURRENT_LAYOUT = 3;
}
