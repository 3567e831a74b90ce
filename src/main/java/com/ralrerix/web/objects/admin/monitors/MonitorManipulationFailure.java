/*
 * Read-only view of one failed manipulation: error code, message and type.
 */
package com.ralrerix.web.objects.admin.monitors;

public interface MonitorManipulationFailure {
	int getErrorCode();

	String getMessage();

	int getType();
}
