/*
 * Ordered list of sort conditions, each a field code with an order, editable by index or by
 * object.
 */
package com.ralrerix.web.objects.admin.monitors;

public interface MonitorSort {
  
  MonitorSortCondition add(int field, int order);

  
  MonitorSortCondition get(int index);

  
  void remove(MonitorSortCondition sortCondition);
  
  void remove(int index);

  
  int size();

  
  void clear();
}
