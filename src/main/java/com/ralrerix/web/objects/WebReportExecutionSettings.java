/*
 * Declares how callers set the report to run, its source and an integer execution mode.
 */
package com.ralrerix.web.objects;

public interface WebReportExecutionSettings {
	
	public void setReportID(String reportID);
	public String getReportID();
	
	public void setSource(String sourceID, int sourceType);
	public String getSourceID();
	public int getSourceType();
	
	public void setExecutionMode(int mode);
	public int getExecutionMode();
	
}
