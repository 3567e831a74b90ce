package com.ralrerix.web.objects;

/**
 * This interface represents an editable report element which can be modified by Transactions.
 */
public interface WebTransactableDataObject {
    
	/**
	 * Returns whether this Transactable Data Object is modified by Transactions.
	 * @return 
	 * true if this data object is modified by Transactions. Otherwise return false.
	 */
	public boolean isModifiedByTransaction();

}
