/*
 * A read-only view of row and column settings, declared as getters only. Each axis has an enabled
 * flag, a position, a maximum count and an int mode.
 */
package com.ralrerix.web.objects.rw;

public abstract interface RWGridIfSettings
{
  public abstract boolean isRowsIfEnabled();

  public abstract int getRowPosition();

  public abstract int getMaxRows();

  public abstract boolean isColumnsIfEnabled();

  public abstract int getColPosition();

  public abstract int getMaxColumns();

  public abstract int getRowMode();

  public abstract int getColMode();
}
