/*
 * Ordered list of control group-bys, read by index or by key and reordered one step at a time. Key
 * lookup, moveUp and moveDown each declare WebObjectsException.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectsException;

public interface RWControlGroupBys
{
	RWControlGroupBy get(int index);
	RWControlGroupBy getItemByKey(String key) throws WebObjectsException;
	int size();
	void moveUp(String key) throws WebObjectsException;
	void moveDown(String key) throws WebObjectsException;
}
