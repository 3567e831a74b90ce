/*
 * Element selector built around a condition expression; it also reports min and max as strings,
 * and a count and data type as ints.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebExpression;

public interface RWConditionSelector extends RWElementSelector
{
	WebExpression getExpression();
	void setExpression(WebExpression expression);
	String getMin();
	String getMax();
	int getCount();
	int getDataType();
}
