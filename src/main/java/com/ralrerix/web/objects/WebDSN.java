/*
 * Read-only view of a data source's name and description.
 */
package com.ralrerix.web.objects;

public abstract interface WebDSN
{
  public abstract String getName();
  
  public abstract String getDescription();
}
