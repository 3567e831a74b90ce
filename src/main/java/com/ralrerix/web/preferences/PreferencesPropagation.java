package com.ralrerix.web.preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-preferences record of how far override notifications travel from each level, and which
 * dependent preferences belong to that level.
 */
class PreferencesPropagation {
	
	/**
	 * A reference to the preferences object that is being operated on.
	 */
	private Preferences preferences;
	
	/**
	 * A hint as to how widely to propagate level identified in the key.
	 */
	private Map<PreferenceLevel, PreferenceLevel> propagateDepths = new HashMap<>();
	
	/**
	 * A cache of dependent properties.
	 */
	private Map<PreferenceLevel, DependentPreferences> propagatePreferences = new HashMap<>();

	PreferencesPropagation(PreferencesImpl preferences_impl) {
		this.preferences = preferences_impl;
	}

	/**
	 * Pass dependent properties.
	 */
	void setPropagateValues(PreferenceLevel what, DependentPreferences dependent) {
		// Nulls are rejected because HashMap would otherwise store a null key or value.
		if(what == null || dependent == null) {
			throw new IllegalArgumentException("Parameters cannot be null.");
		}
		this.propagatePreferences.put(what, dependent);
	}
	
	/**
	 * Indicate how many generations we should send override notifications.
	 */
	void setPropagateChange(PreferenceLevel target, PreferenceLevel depth) {
		
		if(target == null) {
			throw new IllegalArgumentException("Target level cannot be null");
		}
		// depth may be null here and is passed straight to isOutOfScope. The depth is stored only
		// when that call says it lies in scope under target.
		if(this.preferences.getEnumPreferenceLevels().isOutOfScope(depth, target)) {
			throw new IllegalArgumentException(
					"Designated depth '"+depth+"' is not a descendent of target '"+target+"' " +
					"for group "+this.preferences.getEnumPreferenceLevels()
			);
		}
		this.propagateDepths.put(target, depth);
	}
	
	PreferenceLevel getPropagateChange(PreferenceLevel depth) {
		// Returns null for a level that was never registered.
		return this.propagateDepths.get(depth);
	}
	
	DependentPreferences getDependentPreferences(PreferenceLevel level) {
		return this.propagatePreferences.get(level);
	}}
