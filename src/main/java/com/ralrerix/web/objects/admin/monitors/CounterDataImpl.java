package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

/**
 * One value of a counter: a view of one position of the snapshots that its
 * {@link CounterDataListImpl} holds.
 */
class CounterDataImpl implements CounterData {

	private final CounterDataListImpl list;
	private final int index;

	CounterDataImpl(CounterDataListImpl list, int index) {
		this.list = list;
		this.index = index;
	}

	public Date getTimeStamp() {
		return list.getTimeStamp(index);
	}

	public String getDataValue() {
		return list.getDataValue(index);
	}
}
