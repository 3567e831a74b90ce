/*
 * An ordered array of preference levels, root first. Parent, child, scope and lookup answers all
 * come from positions in that array.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;

import java.util.HashMap;
import java.util.Map;

public abstract class PreferenceLevels {
	private static final boolean DEBUG = false;
	
	
	final PreferenceLevel[] lvls;
	
	protected PreferenceLevels(PreferenceLevel[] lvls) throws MSTRUncheckedException {
		// A non-empty array is what lets getRoot and getLast index it directly.
		if(lvls==null || lvls.length==0)
			throw new MSTRUncheckedException("PreferenceLevel[] cannot be empty");
		this.lvls = lvls;
	}
	
	public final PreferenceLevel[] getLevels() { return lvls; }
	
	public PreferenceLevel getRoot() { return lvls[0]; }
	public PreferenceLevel getLast() { return lvls[lvls.length-1]; }
	
	/**
	 * Levels are matched by identity, not equals, so an equal label on another object is not
	 * found. The root has no parent, and null is returned.
	 */
	public PreferenceLevel getParent(PreferenceLevel l) {
		for(int i=lvls.length-1; i>=0; i--)
			if(lvls[i]==l) {
				if(i > 0)
					return lvls[i-1];
				break;
			}
		return null;
	}
	
	/**
	 * The last level has no child, and an unknown level also gives null.
	 */
	public PreferenceLevel getChild(PreferenceLevel l) {
		for(int i=0; i<lvls.length; i++)
			if(lvls[i]==l) {
				if(i < lvls.length-1)
					return lvls[i+1];
				break;
			}
		return null;
	}
	
	/**
	 * Scans from the root: returns false if p is reached first, and true if child comes first or
	 * neither is found. Example with {a,b,c}: isOutOfScope(c,a) is false, isOutOfScope(a,c) is
	 * true, and isOutOfScope(b,b) is false.
	 */
	public boolean isOutOfScope(PreferenceLevel child, PreferenceLevel p) throws IllegalArgumentException {
		if(child == null || p == null)
			throw new IllegalArgumentException("Parameter(s) must not be null.");
		for(int i=0; i<lvls.length; i++) {
			if(lvls[i]==p) {
				return(false);
			} else if(lvls[i]==child) {
				return(true);
			}
				
		}
		// Neither level was found
		return(true);		
	}
	
	/**
	 * Matches by label with equals, unlike the identity-based methods. An unknown label throws
	 * instead of returning null.
	 */
	public PreferenceLevel parse(String label) throws IllegalArgumentException {
		for(int i=lvls.length-1; i>=0; i--) {
			PreferenceLevel pref = lvls[i];
			if(pref.getLabel().equals(label))
				return pref;
		}
		throw new IllegalArgumentException("Unknown preference label: '"+label+"' in group "+toString());
	}
	
	public PreferenceLevel decode(int idx) {
		return(lvls[idx]);
	}
	
	/**
	 * Returns -1 when this exact level object is not in the array.
	 */
	public int indexOf(PreferenceLevel pref) {
  	for(int i=lvls.length-1; i>=0; i--) {
  		if(lvls[i]==pref)
  			return i;
  	}
  	return -1;
  }	
	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		if(lvls.length>0) {
			buf.append(lvls[0]);
			for(int i=1; i<lvls.length; i++)
				buf.append(", "+lvls[i]);
		}
		buf.append("}");
		return(buf.toString());
	}

	/**
	 * Maps each map's level to the whole maps array, not to the single map.
	 */
	static Map constructLookup(PreferencesMap[] maps) throws PreferencesException {
		Map lookup = new HashMap();
		for(int i=0; i<maps.length; i++) {
			lookup.put(maps[i].getLevel(), maps);
		}
		return lookup;
	}

} // end_class
