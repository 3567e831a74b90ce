/*
 * Read-only compression status, view mode, type and name, plus a settable delimiter, for a
 * Persistable content format.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

public interface WebSubscriptionContentFormat extends Persistable {
	int getCompressionStatus();

	int getViewMode();

	int getType();

	String getName();

	String getDelimiter();

	void setDelimiter(String delimiter);
}
