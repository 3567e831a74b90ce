/*
 * Contract to submit pending monitor manipulations to the server or discard them.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

public interface MonitorManipulator {
  void submit() throws MonitorManipulationException, WebObjectsAdminException;
  void clear();
}
