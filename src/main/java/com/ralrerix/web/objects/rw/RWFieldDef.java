/*
 * Narrows the unit definition to fields and redeclares only the name getter and setter.
 */
package com.ralrerix.web.objects.rw;

public interface RWFieldDef
  extends RWUnitDef
{
  @Override
  public abstract String getName();

  @Override
  public abstract void setName(String name);
}
