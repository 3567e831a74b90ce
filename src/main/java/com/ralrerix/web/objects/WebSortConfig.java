/*
 * Sort with a settable axis that can write itself into a delta.
 */
package com.ralrerix.web.objects;

public interface WebSortConfig extends WebSort {
 
 public void setAxis(int ax);
 public int  getAxis();
 public void generateDelta(RWDelta delta);
}
