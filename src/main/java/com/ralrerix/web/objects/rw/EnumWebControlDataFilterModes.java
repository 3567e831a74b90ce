/*
 * Integer codes for how a control filters data; the mixed mode is -1, set apart from slicing (0)
 * and unit condition (1).
 */
package com.ralrerix.web.objects.rw;

public interface EnumWebControlDataFilterModes
{
	public static final int WebControlDataFilterModeMixed         = -1;
	public static final int WebControlDataFilterModeSlicing          = 0;
	public static final int WebControlDataFilterModeUnitCondition       = 1;

}
