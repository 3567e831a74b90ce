package com.ralrerix.web.objects;

import java.util.HashSet;
import java.util.Set;

class RWDataSettingsImpl implements RWDataSettings {

	private int dataLevel = DATA_LEVEL_ALL;
	private Set units = new HashSet();;
	private int mlMode = ML_MODE_CURRENT;
	
	public void setDataLevel(int dataLevel) {
		// Changing the level discards any units collected so far.
		this.units.clear();
		this.dataLevel = dataLevel;
	}

	public int getDataLevel() {
		return this.dataLevel;
	}

	/**
	 * Records the unit and drops the level to PARTIAL, so the first call from ALL keeps its key too.
	 */
	public void addUnit(String key) {
		this.units.add(key);
		this.dataLevel = DATA_LEVEL_PARTIAL;
	}

	public Set getUnits() {
		return this.units;
	}

	public int getMultiLayoutMode() {
		return this.mlMode;
	}

	public void setMultiLayoutMode(int mlMode) {
		this.mlMode = mlMode;
	}

}
