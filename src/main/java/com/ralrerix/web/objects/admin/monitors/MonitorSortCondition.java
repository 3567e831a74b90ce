/*
 * One sort condition: an int field code and an int sort order.
 */
package com.ralrerix.web.objects.admin.monitors;

public interface MonitorSortCondition {
  
  int getField();

  
  int getOrder();

  
  void setField(int field);

  
  void setOrder(int order);
}
