/*
 * Declares how much data to request, as none, partial for the unit keys added, or all, and whether
 * multi-layout handling covers all layouts or the current one.
 */
package com.ralrerix.web.objects;

import java.util.Set;

public interface RWDataSettings {
	public static final int DATA_LEVEL_NONE = 0;
	public static final int DATA_LEVEL_PARTIAL = 1;
	public static final int DATA_LEVEL_ALL = 2;
	
	public static final int ML_MODE_ALL = 1;
	public static final int ML_MODE_CURRENT = 2;

	public void setDataLevel(int level);
	public int getDataLevel();
	public void addUnit(String unitKey);
	public Set getUnits();
	public int getMultiLayoutMode();
	public void setMultiLayoutMode(int mode);
}
