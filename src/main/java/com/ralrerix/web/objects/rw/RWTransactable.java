package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.RWOfflineTransaction;
import com.ralrerix.web.objects.TransactionElement;

/**
 * Allows reading/writing transaction-related data of
 * transactable (= Transaction-enabled) report objects.
 */

public interface RWTransactable {
	
	// Transaction main features

	 // sets attribute form
	void setTransactionElement(String AttrForm);
	// returns attribute form properties (name, id)
	TransactionElement getTransactionElement();
	
	// sets change type (add, update or delete); see XTAB_MDX_ATTRIBUTE_TYPE_EXT
	void setTransactionChangeType(int type); 
	// returns change type (add, update or delete); see XTAB_MDX_ATTRIBUTE_TYPE_EXT
	int getTransactionChangeType();
	
	// returns current element record number in insert mode OR -1 (update mode)
	int getAutomaticTransactionRecordNumber();
	

	// Transaction-related settings stored at the report level
	RWOfflineTransaction getOfflineTransaction();

}
