/*
 * Selector bound to a source object. It carries a data filter mode, an in-list flag, a metric
 * conditionality type, and attribute forms with a delimiter and display type. It also has sorts
 * and an indexed list of transaction selectors read through getDDICTargetCount and getDDICTarget.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSorts;

import java.util.List;

public interface RWElementSelector extends RWSelectorControl
{
    void setSource(WebObjectInfo source) throws WebObjectsException;
    WebObjectInfo getSource();
	void setDataFilterMode(int mode);
	int getDataFilterMode();
	void setIsInList(boolean isInList) throws WebObjectsException;
	boolean isInList() throws WebObjectsException;
	/**
	 * Declares both WebObjectsException and the unchecked IllegalArgumentException; it is the only
	 * setter here that lists the latter.
	 */
	void setMetricConditionalityType(int metricConditionalityType) throws WebObjectsException, IllegalArgumentException;
	int getMetricConditionalityType();
	String getDataSourcesXML();
	void setControlAttributeFormsDelimiter(String s)
			throws WebObjectsException;
	String getControlAttributeFormsDelimiter();
	void setControlAttributeFormsDisplayType(int i)
			throws WebObjectsException;
	int getControlAttributeFormsDisplayType();
	/**
	 * Takes a List of forms, while getControlAttributeForms returns a WebAttributeForms object.
	 */
	void setControlAttributeForms(List<WebAttributeForm> list)
			throws WebObjectsException;

	
	WebAttributeForms getControlAttributeForms();
	WebSorts getSorts();
	
	int getDDICTargetCount();
	RWTransactionSelector getDDICTarget(int index);

}
