/*
 * Exposes a database role and its catalogs as one display unit, with indexed access to the
 * catalogs.
 */
package com.ralrerix.web.objects;

public abstract interface WebMDXSource extends WebMDXDisplayUnit
{
  public abstract WebDBRole getDBRole();

  public abstract WebMDXCatalog get(int index)
    throws WebObjectsException;

  public abstract int size()
    throws WebObjectsException;

  public abstract WebDisplayUnits getChildUnits()
    throws WebObjectsException;
}
