/*
 * Read access to one attribute form's flags, column index, data types, owner and form info.
 */
package com.ralrerix.web.objects;

public interface TransactionAttributeForm {

	int getFlags();

	int getColumnIndex();

	int getBaseFormDataType();

	int getDataType();

	TransactionAttribute getTransactionAttribute();

	WebAttributeForm getAttributeFormInfo();

}
