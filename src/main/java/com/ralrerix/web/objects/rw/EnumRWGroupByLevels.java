/*
 * Integer levels ordered from page (-2) through report and layout, then the group span 1 to 99, up
 * to body (100), so levels compare numerically.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWGroupByLevels
{
	public static final int RWLEVEL_PAGE         = -2;
	public static final int RWLEVEL_REPORT       = -1;
	public static final int RWLEVEL_LAYOUT       = 0;
	public static final int RWLEVEL_GROUP_START  = 1;
	public static final int RWLEVEL_GROUP_END    = 99;
	public static final int RWLEVEL_BODY         = 100;
}
