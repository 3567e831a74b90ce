package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * A monitor object: an ordered list of named fields, each a list of properties.
 */
public interface WebMonitor extends WebObjectInfo {

	/** @return the monitor's type. */
	int getMonitorType();

	/** @return the number of fields. */
	int size();

	/**
	 * Adds a field, replacing a field of the same name in its place.
	 * @return the new field.
	 */
	WebMonitorField add(String fName);

	/**
	 * @throws IllegalArgumentException when no field has the name.
	 */
	WebMonitorField getItemByName(String fName) throws IllegalArgumentException;

	WebMonitorField get(int ind);

	WebMonitorField remove(int ind);

	boolean remove(WebMonitorField field);

	boolean isEmpty();

	/** @return an enumeration of the fields. */
	Enumeration elements();

	/**
	 * @param forState whether the modified and existence flags are written too.
	 */
	String getXML(boolean forState);
}
