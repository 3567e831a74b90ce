/*
 * One communication channel, with a name, a type code and an adjustable maximum connection count.
 */
package com.ralrerix.web.objects;

public interface WebChannel {
	String getName();

	int getType();

	int getMaximumConnections();

	public void setMaximumConnections(int maxConnections);
}
