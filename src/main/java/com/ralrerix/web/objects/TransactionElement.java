/*
 * Read access to an element's object info and to its attributes and metrics, in full or one at a
 * time by key.
 */
package com.ralrerix.web.objects;

import java.util.Collection;

public interface TransactionElement {

	WebObjectInfo getTransactionElementInfo();

	Collection<TransactionAttribute> getTransactionAttributes();

	Collection<TransactionMetric> getTransactionMetrics();

	TransactionAttribute getTransactionAttribute(String key);

	TransactionMetric getTransactionMetric(String key);

}
