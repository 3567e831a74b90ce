/*
 * Read access to a metric's info, flags, column index and data types.
 */
package com.ralrerix.web.objects;

public interface TransactionMetric {

	WebMetric getMetricInfo();

	int getFlags();

	int getColumnIndex();

	int getBaseFormDataType();

	int getDataType();

}
