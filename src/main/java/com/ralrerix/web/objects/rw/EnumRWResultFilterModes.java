/*
 * Integer codes 1 to 6 for result filter modes; 0 is not a defined code, so an int field left at
 * its default holds none of them.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWResultFilterModes
{
	public static final int RW_RESULT_FILTER_DEFAULT = 1;
	public static final int RW_RESULT_FILTER_STATUS_ONLY = 2;
	public static final int RW_RESULT_FILTER_PROPERTIES = 3;
	public static final int RW_RESULT_FILTER_DEF_PROPS = 4; 
	public static final int RW_RESULT_FILTER_DEF_PROPS_INBOX = 5;
	public static final int RW_RESULT_FILTER_DEF_PROPS_TRANSACTION = 6;
}
