/*
 * A named preference level with an admin flag, compared and hashed by its label alone.
 */
package com.ralrerix.web.preferences;

/*******************************************************************************************
 * PreferenceLevel
 * A named level at which preference values can be stored.
 *******************************************************************************************/

public class PreferenceLevel {
	private final String _label;
	private final boolean _isAdmin;

	/**
	 * The label is required because equals, hashCode and toString use it. Two levels with the same
	 * label but different admin flags are equal.
	 */
	PreferenceLevel(String label, boolean isAdmin) throws IllegalArgumentException {
		if(label == null)
			throw new IllegalArgumentException("Label cannot be null");
		_label = label;
		_isAdmin = isAdmin;
	}
	
	
	public final String getLabel() {
		return _label;
	}
	
	public String toString() {
		return getLabel();
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof PreferenceLevel) {
			PreferenceLevel pref = (PreferenceLevel)obj;
			return getLabel().equals(pref.getLabel());
		}
		return false;
	}
	
	public int hashCode() {
		return(getLabel().hashCode());
	}
	
	
	boolean isAdmin() {
		return _isAdmin;
	}
	
	
	

	
	
} // end_class
