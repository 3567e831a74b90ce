/*
 * Keyed group-by of a control, with a source object and an integer data filter mode.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

public interface RWControlGroupBy
{
	String getKey();
	WebObjectInfo getSource();
	void setDataFilterMode(int mode);
	int getDataFilterMode();
}
