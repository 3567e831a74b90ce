/*
 * Indexed list of data set items, read with size() and get(index).
 */
package com.ralrerix.web.objects.rw;

public interface RWDataSetItems
{
	int size();
	RWDataSetItem get(int index);
}
