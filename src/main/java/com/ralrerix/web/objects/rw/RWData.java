/*
 * Data of an instance, rooted at a section; findUnits returns a raw List for a unit key.
 */
package com.ralrerix.web.objects.rw;

import java.util.List;

public interface RWData
{
	RWInstance getRwInstance();
	RWSection getRoot();
	List findUnits(String unitKey);
	boolean isTruncated();
	boolean hasData();
}
