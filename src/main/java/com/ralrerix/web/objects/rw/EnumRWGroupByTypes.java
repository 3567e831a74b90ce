/*
 * Integer codes 1 to 4 for the kinds of group-by; no code is 0.
 */
package com.ralrerix.web.objects.rw;

public interface EnumRWGroupByTypes
{
	public static final int RWGROUP_SPECIAL = 1;
	public static final int RWGROUP_ATTRIBUTE = 2;
	public static final int RWGROUP_CONSOLIDATION = 3;
	public static final int RWGROUP_CUSTOMGROUP = 4;
}
