/*
 * Plain holder for the ordering field and order type codes; both start at 0 and are stored without
 * any checking.
 */
package com.ralrerix.web.objects;

public class WebContactSearchOrderInfoImpl implements WebContactSearchOrderInfo {

	private int _orderByField;
	private int _orderType;
	
	@Override
	public int getOrderByField() {
		return _orderByField;
	}

	@Override
	public int getOrderType() {
		return  _orderType;
	}

	@Override
	public void setOrderByField(int orderByField) {
		_orderByField = orderByField;		
	}

	@Override
	public void setOrderType(int orderType) {
		_orderType = orderType;
	}
}
