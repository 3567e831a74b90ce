/*
 * Working-set view of an attribute in a data set: its form sets, derived elements, lock state,
 * formula and derived-metric flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWDataSetItem;

interface RWWorkingSetAttribute extends RWDataSetItem {

	WebAttributeForms getForms();
	
	WebAttributeForms getWorkingSetForms();
	
	WebAttributeForms getViewForms();
	
	WebAttributeForms getAllForms();

	WebAttributeForms getBrowseFormsInWorkingSet();
	
	WebDerivedElements getDerivedElements();
	
	boolean isLocked();

	String getFormula(WebMetric metric);
	
	boolean isDerivedMetric();

}
