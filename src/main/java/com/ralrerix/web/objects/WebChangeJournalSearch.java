/*
 * Search over change journal records, narrowed by users, machines, sessions, affected objects and
 * projects, type code lists, a transaction ID range and a time range. getChangeJournalResults
 * returns the matching entries once the search has run.
 */
package com.ralrerix.web.objects;

import java.util.List;

public interface WebChangeJournalSearch extends WebSearch {

	void setUsers(List<WebObjectInfo> userInfos);

	void setMachines(List<String> machineNames);

	void setSessions(List<String> sessionIDs);

	void setAffectedObjects(List<WebObjectInfo> objectInfos);

	void setAffectedProjects(List<WebObjectInfo> projectInfos);

	void setTransactionTypes(List<Integer> transactionTypeNums);

	void setChangeTypes(List<Integer> changeTypeNums);

	void setApplicationTypes(List<Integer> applicationTypeNums);

	void setBeginTransactionID(String beginTransactionID);

	void setEndTransactionID(String endTransactionID);

	void setBeginTime(String startTime);

	void setEndTime(String endTime);

	WebChangeJournalEntries getChangeJournalResults()
			throws WebObjectsException;
}
