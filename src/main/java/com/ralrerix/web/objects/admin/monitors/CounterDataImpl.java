package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;

/**
 * One value of a counter, read from the snapshots that its {@link CounterDataListImpl} holds:
 * either the value at a position, or a statistic of all of them (average, maximum, minimum), which
 * is stamped with the latest time.
 */
class CounterDataImpl implements CounterData {

	private final CounterDataListImpl list;
	/** The position of the value, or the statistics type. */
	private final int index;
	private final boolean statistics;

	CounterDataImpl(CounterDataListImpl list, int index) {
		this(list, index, false);
	}

	CounterDataImpl(CounterDataListImpl list, int statType, boolean statistics) {
		this.list = list;
		this.index = statType;
		this.statistics = statistics;
	}

	public Date getTimeStamp() {
		return statistics ? list.getLatestTimestamp() : list.getTimeStamp(index);
	}

	public String getDataValue() {
		return statistics ? list.getStatisticalValue(index) : list.getDataValue(index);
	}
}
