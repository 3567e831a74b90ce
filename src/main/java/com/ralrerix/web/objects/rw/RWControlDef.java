package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebThresholds;

public interface RWControlDef extends RWUnitDef
{
	/**
	 * getControl returns the RWControl, which holds the targets and the show-all state.
	 */
	RWControl getControl();
	void setControlType(int controlType);
	void setControlTargteType(int targetType);
	void setStyle(int style);
	int getStyle();
	void setOrientation(int orientation);
	int getOrientation();
	void setOrientationBehavior(int orientationBehavior);
	int getOrientationBehavior();
	void setMouseOverAction(int action);
	int getMouseOverAction();
	boolean isMultiSelect();
	void setMultiSelect(boolean multiSelect);
	boolean isShowAll();
	void setShowAll(boolean showAll);
	boolean canMultiSelect();
	boolean canSingleSelect();
	int getItemWidthMode();
	void setItemWidthMode(int itemWidthMode);
	String getAllAlias();
	void setAllAlias(String allAlias);
	/**
	 * Auto-sync mode is a plain int, and no enum in this package names its values.
	 */
	public int getAutoSyncMode();
	public void setAutoSyncMode(int autoSyncMode);
	
	/**
	 * This boolean getter is named getInclude, not isInclude.
	 */
	public boolean getInclude();
	
	/**
	 * This method can return the control node key in control dom
	 */
	String getControlNodeKey();
	
	/**
	 * This method will return the thresholds for the control node
	 */
	WebThresholds getControlNodeThresholds();
}
