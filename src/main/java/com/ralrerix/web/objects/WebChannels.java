/*
 * Read access to a set of channels by position, by enumeration or by channel name.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public interface WebChannels {

	WebChannel get(int index);

	int size();

	Enumeration elements();

	WebChannel getItemByName(String key) throws IllegalArgumentException;

	boolean contains(String keyToCheck);
}
