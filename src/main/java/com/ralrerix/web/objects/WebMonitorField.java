package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * One named field of a {@link WebMonitor}: a list of properties with unique names.
 */
public interface WebMonitorField {

	String getName();

	/**
	 * Adds a property, replacing a property of the same name in its place.
	 * @param type the property's data type.
	 * @return the new property.
	 */
	WebMonitorProperty add(String name, String value, int type);

	/**
	 * @throws IllegalArgumentException when no property has the name.
	 */
	WebMonitorProperty getItemByName(String name) throws IllegalArgumentException;

	int size();

	WebMonitorProperty get(int index);

	/** @return an enumeration of the properties. */
	Enumeration elements();
}
