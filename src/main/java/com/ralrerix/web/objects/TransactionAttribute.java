/*
 * Read access to an attribute, its forms and each form's flags by position.
 */
package com.ralrerix.web.objects;

import java.util.List;

public interface TransactionAttribute {

	WebAttribute getAttributeInfo();

	int getFlags(int attrFormIndex);

	List<TransactionAttributeForm> getTransactionAttributeForms();

}
