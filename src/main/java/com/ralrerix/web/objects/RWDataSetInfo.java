/*
 * Read-only summary of a dataset: its source object, whether it is the default or join-primary
 * dataset, and its cube ID.
 */
package com.ralrerix.web.objects;

public interface RWDataSetInfo {

	public WebObjectInfo getSourceObject();
	 
	public boolean isDefault();
	
	public boolean isJoinPrimary();
	
	public String getCubeID();
	
}
