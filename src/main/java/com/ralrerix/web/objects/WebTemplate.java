/*
 * Models a template laid out on three axes: rows, columns and pages. Units can be added, found or
 * removed by axis index and position, by object info, by unit or by key, and metrics are handled
 * as one unit. The interface also covers subtotals, banding, formats, disabled metrics and the
 * template's attribute units.
 */
package com.ralrerix.web.objects;

import java.util.Iterator;

public abstract interface WebTemplate extends WebObjectInfo
{
	public abstract WebAxis getRows();

	public abstract WebAxis getColumns();

	public abstract WebAxis getPages();

	/**
	 * Declares IllegalArgumentException for an axis index it does not accept.
	 */
	public abstract WebAxis getAxis(int axisIndex)
			throws IllegalArgumentException;

	public abstract boolean hasMetrics();

	public abstract boolean hasAttributes();

	public abstract WebTemplateMetrics getTemplateMetrics();

	/**
	 * Places the object on the given axis at the given position and returns the new unit. Both
	 * exceptions are declared for unsupported or invalid requests.
	 */
	public abstract WebTemplateUnit add(WebObjectInfo objectInfo, int axisIndex, int position)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract WebTemplateUnit add(WebObjectInfo objectInfo, int axisIndex, int position, boolean flag)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract WebTemplateUnit addMetrics(int axisIndex, int position)
			throws UnsupportedOperationException, IllegalArgumentException;

	/**
	 * Each removal comes in a form with an extra boolean flag and a form without it.
	 */
	public abstract void remove(WebObjectInfo objectInfo, boolean flag)
			throws UnsupportedOperationException;

	public abstract void remove(WebObjectInfo objectInfo)
			throws UnsupportedOperationException;

	public abstract void removeMetrics()
			throws UnsupportedOperationException;

	public abstract void removeMetrics(boolean flag)
			throws UnsupportedOperationException;

	/**
	 * Declares IllegalArgumentException when the position or object does not name a unit.
	 */
	public abstract WebTemplateUnit getTemplateUnit(int axisIndex, int position)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract WebTemplateUnit getTemplateUnit(WebObjectInfo objectInfo)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract WebTemplateUnit add(WebTemplateUnit unit, int axisIndex, int position)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract void remove(WebTemplateUnit unit)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract void remove(WebTemplateUnit unit, boolean flag)
			throws UnsupportedOperationException, IllegalArgumentException;

	/**
	 * Looks a unit up by its integer key instead of by axis and position.
	 */
	public abstract WebTemplateUnit findTemplateUnit(int key)
			throws UnsupportedOperationException, IllegalArgumentException;

	public abstract WebTemplateMetricSubtotals getSubtotals(WebMetric metric)
			throws IllegalArgumentException;

	public abstract WebTemplateSubtotals getSubtotals();

	public abstract SimpleList getTemplateAttributes();

	public abstract WebTemplateAttributes getTemplateAttributesCollection();

	public abstract boolean contains(WebObjectInfo objectInfo);

	public abstract SimpleList getUnits();

	public abstract boolean isShowSubtotals();

	public abstract void showSubtotals(boolean show);

	public abstract boolean isShowBanding();

	public abstract boolean hasSubtotals();

	public abstract void showBanding(boolean show);

	public abstract void clearCurrentElements();

	public abstract WebTemplateFormatContainer getFormatContainer();

	public abstract Iterator<WebTemplateMetric> getDisabledMetrics();
}
