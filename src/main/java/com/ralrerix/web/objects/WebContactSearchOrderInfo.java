/*
 * Contact search ordering, given as an int field code and order type.
 */
package com.ralrerix.web.objects;

public interface WebContactSearchOrderInfo {

	void setOrderByField(int orderByField);

	void setOrderType(int orderType);

	int getOrderType();

	int getOrderByField();

}
