/*
 * Report content joins the content contract with report properties and adds prompts, reprompting,
 * resolution status, target, template, working set, delta XML and export settings. Every method
 * but getExportSettings declares WebObjectsException, which callers must handle.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionContentReport extends WebSubscriptionContent, WebSubscriptionContentReportProperties {
	WebPrompts getPrompts() throws WebObjectsException;

	void reprompt() throws WebObjectsException;

	boolean isResolved() throws WebObjectsException;

	WebObjectInfo getTarget() throws WebObjectsException;

	WebTemplate getTemplate() throws WebObjectsException;

	WebWorkingSet getWorkingSet() throws WebObjectsException;

	void setKeepAnswersOpen() throws WebObjectsException;

	String getDeltaXML() throws WebObjectsException;

	WebReportExportSettingsImpl getExportSettings();
}
