/*
 * Integer codes for execution modes, exposed as interface fields, which are implicitly public
 * static final.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWExecutionModes
{
	public static final int RW_MODE_DATA         = 1;
	public static final int RW_MODE_DESIGN       = 2;
	public static final int RW_MODE_PDF          = 3;
	public static final int RW_MODE_EXCEL        = 4;
	public static final int RW_MODE_SAVE         = 5;
	public static final int RW_MODE_DETAILS      = 6;
	public static final int RW_MODE_FLASH_EXPORT      = 7;
    public static final int RW_MODE_FLASH_VIEW      = 8;
    public static final int RW_MODE_FLASH_BINARY_VIEW = 9;
    /**
     * The codes are not contiguous: 10 is declared after 16, and 11 to 15 and 17 are unused, so
     * these values cannot serve as dense array indexes.
     */
    public static final int RW_MODE_SUBSCRIBE    = 16;
    public static final int RW_MODE_CSV          = 10;
    public static final int RW_MODE_MSTR         = 18;
}
