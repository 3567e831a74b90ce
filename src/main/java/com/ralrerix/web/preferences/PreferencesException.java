/*
 * Checked exception for preference errors. It can also carry validation failures keyed by
 * preference name, in a map created on first use.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PreferencesException extends MSTRCheckedException {
	private static final long serialVersionUID = -1944296937728090826L;
	/**
	 * Preference name to its failure, or null until first read or added.
	 */
	private Map invalids;
	
	public PreferencesException(LocalizableMessage i) {
		super(i);
	}
	public PreferencesException(LocalizableMessage i, Throwable cause) {
		super(i, cause);
	}
	public PreferencesException(int ierrorCode, Object[] args, Locale ilocale) {
		super(ierrorCode, args, ilocale);
	}
	public PreferencesException(int ierrorCode, Object[] args, Throwable cause, Locale ilocale) {
		super(ierrorCode, args, cause, ilocale);
	}
	public PreferencesException() {
	}
	public PreferencesException(String ierrorString) {
		super(ierrorString);
	}
	public PreferencesException(int ierrorCode) {
		super(ierrorCode);
	}	
	public PreferencesException(String ierrorString, int ierrorCode) {
		super(ierrorString, ierrorCode);
	}
	public PreferencesException(Throwable cause) {
		super(cause);
	}
	/**
	 * Validation failures collected for preferences
	 * @return map whose key is the preference name and value is the associated exception
	 */
	public Map getValidationExceptions() {
		// Creating the map here means callers always get a map they can read or add to.
		if(invalids==null) {
			invalids = new HashMap();
		}
		return invalids;
	}
	public void addValidationFailure(String pName, Throwable exc) {
		if(invalids==null) {
			invalids = new HashMap();
		}
		// A second failure for the same name replaces the first.
		invalids.put(pName, exc);
	}
} // end_class
