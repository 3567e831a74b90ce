/*
 * Contract for cube refresh options: an all-level refresh type and action, per-table values keyed
 * by table name, checks for whether the all-level values were set, an XML rendering, current and
 * previous IRR flags, and a message ID.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionEMMACubeOptions {
	public int getAllLevelRefreshType();

	public int getAllLevelAction();
	
	
	public void clear();
	
	public String[] getAllTables();
	
	public int getTableRefreshType(String tableName);
	
    public int getTableAction(String tableName);
	
	public void setTableAction(String tableName, int action);
	
	public void setTableRefreshType(String tableName, int refreshType);
	
	public void setAllLevelRefreshType(int allRefreshType);
	
	public void setAllLevelAction(int allAction);
		
	public boolean isAllLevelRefreshTypeSet();
	
	public boolean isAllLevelActionSet();
	
	public String getRawXML();
	
	public void setIRRState(boolean hasIRR);
	
	public boolean getIRRState();
	
	public void setOldIRRState(boolean oldHasIRR);
	
	public boolean getOldIRRState();
	
	public void setMessageID(String MessageID);
	
	public String getMessageID();
}
