/*
 * Indexed, enumerable read view of a grid's data rows.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public interface WebGridRows
{
	int size();

	WebRow get(int index);

	Enumeration elements();

	boolean isEmpty();

}
