/*
 * Read-only view of one change journal record, giving its transaction, project, time, application,
 * session, user and machine details.
 */
package com.ralrerix.web.objects;

public interface WebChangeJournalEntry {

	String getTransactionID();

	int getTransactionType();

	String getProject();

	String getTimestamp();

	int getApplicationType();

	String getSession();

	String getUserName();

	String getUserID();

	String getMachine();

}
