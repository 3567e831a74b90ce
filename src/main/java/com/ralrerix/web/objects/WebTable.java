/*
 * Describes a table object that has an XDA type and flags, a connector type, and lists of its
 * metrics and attributes.
 */
package com.ralrerix.web.objects;

import java.util.List;

public abstract interface WebTable extends WebObjectInfo
{
	public abstract int getXDAType();

	public abstract List<WebMetric> getMetrics();

	public abstract List<WebAttribute> getAllAttributes();
	public abstract int getConnectorType();
	public abstract int getXDAFlags();
}
