/*
 * Links a data mart to a database role, its property set and its table.
 */
package com.ralrerix.web.objects;

public abstract interface WebDatamart
{
  public abstract WebObjectInfo getDBRole();
  
  public abstract void setDBRole(WebObjectInfo dbrole);
  
  public abstract WebPropertySet getProperties()
    throws WebObjectsException;
  
  public abstract WebDatamartTable getTable();
}
