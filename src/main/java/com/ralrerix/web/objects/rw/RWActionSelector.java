/*
 * Selector control that also holds action settings: integer available and subsequent actions, an
 * object for the subsequent action, a submission order, a confirm message and display text.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebObjectInfo;

public interface RWActionSelector extends RWSelectorControl
{
	int getAvailableActions();
	void setAvailableActions(int availableActions);
	int getSubsequentActions();
	void setSubsequentActions(int subsequentActions);
	void setSubsequentActionObject(WebObjectInfo subsequentActionObject);
	/**
	 * No matching getter is declared for the submission order.
	 */
	void setSubmissionOrder(String []submissionOrder);
	WebObjectInfo getSubsequentActionObject();
	void setConfirmMessage(String confirmMessage);
	String getConfirmMessage();
	String getDisplayText();
	void setDisplayText(String displayText);
}
