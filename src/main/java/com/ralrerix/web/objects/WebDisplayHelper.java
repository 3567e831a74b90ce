/*
 * Exposes default display settings, the available display units, and an operation that applies
 * those defaults.
 */
package com.ralrerix.web.objects;

public abstract interface WebDisplayHelper {

	public abstract WebDefaultDisplaySettings getDefaultDisplaySettings();

	public abstract WebDisplayUnits getAvailableDisplayUnits();

	public abstract void applyDefaultDisplaySettings() throws WebObjectsException;
}
