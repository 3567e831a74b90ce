/*
 * Drill action that returns its forms as a SimpleList.
 */
package com.ralrerix.web.objects;

public abstract interface WebNewFormsDrillAction extends WebDrillAction
{
  public abstract SimpleList getFormsAsList();
}
