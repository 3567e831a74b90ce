/*
 * A subtotal instance defined by a list of units.
 */
package com.ralrerix.web.objects;

public abstract interface WebUnitSubtotalInstance extends WebSubtotalInstance
{
  public abstract SimpleList getUnits();
}
