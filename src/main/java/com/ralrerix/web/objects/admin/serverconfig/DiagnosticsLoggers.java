package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

/**
 * The diagnostics loggers of one diagnostics configuration, in the order the server lists them.
 */
public interface DiagnosticsLoggers
{
	public Enumeration elements();

	public DiagnosticsLogger get(int index);

	/**
	 * @throws IllegalArgumentException if no logger has this name
	 */
	public DiagnosticsLogger getItemByName(String name);

	public int size();

	public boolean isEmpty();
}
