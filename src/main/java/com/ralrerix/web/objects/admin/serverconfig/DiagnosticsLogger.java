package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

/**
 * One diagnostics logger (a server component) with its categories; each category is a
 * DiagnosticsDispatcher that sends its messages to a list of log destinations.
 */
public interface DiagnosticsLogger
{
	public String getName();

	public Enumeration elements();

	public DiagnosticsDispatcher get(int index);

	/**
	 * @throws IllegalArgumentException if no category has this name
	 */
	public DiagnosticsDispatcher getItemByName(String name);

	public int size();

	public boolean isEmpty();
}
