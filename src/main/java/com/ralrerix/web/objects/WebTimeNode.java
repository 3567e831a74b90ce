/*
 * Joins the value-node contract with the time accessors and restates getTime and setTime.
 */
package com.ralrerix.web.objects;

public interface WebTimeNode extends WebValueNode, WebTime {
  public String getTime();
  public void setTime(String p0);
}
