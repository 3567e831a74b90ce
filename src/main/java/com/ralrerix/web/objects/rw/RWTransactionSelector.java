/*
 * Element selector used for transactions that exposes a write-back form, a match form, a data set,
 * grouped available elements and an integer filter type.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebObjectInfo;

/**
 * Represents selector object added to selector for transactions
 *
 */
public interface RWTransactionSelector extends RWElementSelector
{

	WebAttributeForm getWriteBackForm(); 

	WebAttributeForm getMatchForm();

	WebObjectInfo getDataSet();

	RWGroupByElements getAvailableElements();
	
	int getFilterType(); 
}
