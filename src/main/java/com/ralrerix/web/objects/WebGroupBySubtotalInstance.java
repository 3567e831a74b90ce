/*
 * Extends the subtotal instance contract with two methods, each returning a SimpleList.
 */
package com.ralrerix.web.objects;

public interface WebGroupBySubtotalInstance extends WebSubtotalInstance {
	SimpleList getListOfSubtotalUnits();
	SimpleList addNewSubtotalUnits();
}
