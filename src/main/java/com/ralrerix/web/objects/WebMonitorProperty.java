/*
 * Read and write access to a monitor field property's name, value and type.
 */
package com.ralrerix.web.objects;

public abstract interface WebMonitorProperty
{
  public abstract String getName();

  public abstract String getValue();

  public abstract void setValue(String value);

  public abstract int getType();
}
