/*
 * Read-only view of monitor results: count, summary, elements and level.
 */
package com.ralrerix.web.objects.admin.monitors;

import java.util.Enumeration;

public interface MonitorResults {

  
  int getCount();

  
  CountSummary getCountSummary();

  
  Enumeration elements();

  
  int getLevel();
}
