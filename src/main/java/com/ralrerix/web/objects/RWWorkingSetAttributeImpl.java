/*
 * Answers every attribute query from the working-set info that the base class looked up at
 * construction. Both getForms and getWorkingSetForms return the base forms.
 */
package com.ralrerix.web.objects;

class RWWorkingSetAttributeImpl extends RWWorkingSetUnitImpl implements RWWorkingSetAttribute {

	public RWWorkingSetAttributeImpl(RWDataSetImpl dataSet, WebObjectInfo oi) {
		super(dataSet, oi);
	}

	public WebAttributeForms getForms() {
		return wsInfo.getBaseForms();
	}

	public WebAttributeForms getWorkingSetForms() {
		return wsInfo.getBaseForms();
	}

	public WebAttributeForms getViewForms() {
		return wsInfo.getViewForms();
	}

	public WebAttributeForms getAllForms() {
		// When the info holds no full form set (null), the data set's working set is asked for all
		// forms of this attribute.
		WebAttributeForms forms = wsInfo.getAllForms();
		if (forms == null) {
			forms = dataSet.getWorkingSetImpl().getAllForms((WebAttribute)oi);
		}
		return forms;
	}

	public WebAttributeForms getBrowseFormsInWorkingSet() {
		return wsInfo.getBrowseFormsInWorkingSet();
	}

	public WebDerivedElements getDerivedElements() {
		return wsInfo.getDerivedElements();
	}

	public boolean isLocked() {
		// Locked means the info's lock-element-browser flag is set.
		return wsInfo.isLockElementBrowser();
	}

	public String getFormula(WebMetric metric) {
		return wsInfo.getFormula();
	}

	public boolean isDerivedMetric() {
		return wsInfo.isDerivedMetric();
	}
}
