/*
 * Metric working-set item whose formula and derived-metric flag are read from the working-set info
 * loaded by the base class.
 */
package com.ralrerix.web.objects;

class RWWorkingSetMetricImpl extends RWWorkingSetUnitImpl implements RWWorkingSetMetric {

	public RWWorkingSetMetricImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
		super(dataSet, oi);
	}

	public String getFormula(WebMetric metric) {
		return wsInfo.getFormula();
	}
	public boolean isDerivedMetric() {
		return wsInfo.isDerivedMetric();
	}
}
