/*
 * Declares one lookup that returns an array of preference objects and may throw
 * PreferencesException.
 */
package com.ralrerix.web.preferences;

interface DependentPreferences
{
	public PreferencesImpl[] getPreferences() throws PreferencesException;

}
