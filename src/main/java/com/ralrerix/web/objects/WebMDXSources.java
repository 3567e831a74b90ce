/*
 * Read-only list of sources, available by index or by enumeration.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

public abstract interface WebMDXSources extends WebDisplayUnits
{
  public abstract int size();

  public abstract Enumeration elements();

  public abstract WebDisplayUnit get(int index);
}
