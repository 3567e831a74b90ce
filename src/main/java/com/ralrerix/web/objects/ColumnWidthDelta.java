package com.ralrerix.web.objects;

/**
 * Interface to store the column width delta to pass to the intelligence server.
 */
interface ColumnWidthDelta {
	/**
	 * Appends scenario to set a width to a column.
	 */
	void appendSetWidthColumnScenario(int columnIndex_col, int columnIndex_rw, int width);

	/**
	 * Appends scenario to set a width to a row.
	 */
	void appendSetWidthRowScenario(int columnIndex_rw, int width);

	/**
	 * Appends scenario to set a width to a column header.
	 */
	void appendSetWidthHeader(String absoluteNodePos, int pos, long col, long rw);

	/**
	 * Appends scenario to set a width to the metrics header.
	 */
	void appendSetMetricsWidthHeader(long w);

	/**
	 * Appends scenario to set a width to a metric.
	 */
	void appendSetWidthMetric(String absoluteNodePos, long col);

	/**
	 * Appends scenario to clear a column.
	 */
	void appendSetWidthClear(int intValue);
	
	/**
	 * Exposes the accumulated scenario text; a caller that edits it directly skips the append
	 * methods.
	 */
	StringBuffer getRawBuffer();
	
    void append(String str); 

	/**
	 * Clears the accumulated scenarios so the delta can be built again from empty.
	 */
	void reset();
}
